package app.data;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/*
 * Implements a file filtering based on the extension of the files.
 *
 * Extensions are to be specified as "txt" and not as ".txt"; the
 * case is ignored. The description is the name of the file type
 * associated with an extension.
 */
public final class ExtensionFileFilter extends FileFilter
{
	// Instance variable
	private String extension, description;

	// Constructor
	public ExtensionFileFilter( String fileExtension, String fileDescription )
	{
		extension = fileExtension;
		description = fileDescription;
	}

	// Returns true if a file is accepted and does correspond to the selected extension
	@Override
	public final boolean accept( File f )
	{
		// Directories are always accepted
		if( f.isDirectory() ) return true;

		String fileName;
		int dotPos;

		fileName = f.getName();
		// lastIndexOf makes "a.b.txt" match "txt" and not "b.txt".
		dotPos = fileName.lastIndexOf( '.' );

		// Names without a dot past the first character, or of up to 4 characters, are rejected
		if( dotPos > 0 && fileName.length() > 4 )
			return fileName.substring( dotPos + 1 ).equalsIgnoreCase( extension );

		return false;
	}

	// Returns the description
	@Override
	public final String getDescription()
	{
		return description;
	}

}
