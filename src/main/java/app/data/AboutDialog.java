package app.data;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/*
 * Implements a small dialog to give information about the program;
 * the copyright, product name, version, the user and his company,
 * and the system the program is running on...
 */
public final class AboutDialog extends JDialog implements ActionListener
{
	// Private instance variables
	private GridBagConstraints constraints;

	// Default dimensions
	private static int DIALOG_WIDTH = 450;
	/**
	 * Both dimensions also drive the centering below, so changing them moves the dialog.
	 */
	private static int DIALOG_HEIGHT = 330;

	// Constructor -> parent frame, copyright, product, version, user and company
	public AboutDialog( JFrame parentWindow, String applicationCopyright,
						String productName, String productVersion,
						String theUser, String theCompany )
	{
		// Create in the center of parent frame
		super( parentWindow, JDialog.DEFAULT_MODALITY_TYPE );

		// Setup an adequate size
		setTitle( "About the program" );
		setMinimumSize( new Dimension( DIALOG_WIDTH, DIALOG_HEIGHT ) );

		// Move ourselves to be centered inside the parent window
		Point p = parentWindow.getLocation();
		Dimension s = parentWindow.getSize();

		// Centers the dialog in the parent, e.g. a 1050-wide parent at x 100 puts the dialog at x
		// 400; a smaller parent gives a negative offset.
		p.x += (s.width - DIALOG_WIDTH)/2;
		p.y += (s.height - DIALOG_HEIGHT)/2;

		setLocation( p );

		// This is a fixed size dialog
		setResizable( false );

		// With insets and all
		setLayout( new GridBagLayout() );
		constraints = new GridBagConstraints();

		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		// The first row gets more room on top than the rows below.
		constraints.insets = new Insets( 10, 10, 2, 5 ); // No borders, just inner space
		constraints.ipadx = 3;
		constraints.ipady = 2;

		// Default to the system's user name
		if( theUser.trim().length() == 0 )
			theUser = System.getProperty( "user.name" );

		// One row per piece of information
		addRow( "Copyright :", 0, applicationCopyright );

		constraints.insets = new Insets( 5, 10, 2, 5 ); // No borders, just inner space

		addRow( "Product :", 1, productName );
		addRow( "Version :", 2, productVersion );
		addRow( "User :", 3, theUser );
		addRow( "Company :", 4, theCompany );
		addRow( "System :", 5, LogFile.systemInfo() );
		addRow( "User's Home :", 6, System.getProperty( "user.home" ) );
		addRow( "Environment :", 7, String.format( "%s [%s]", System.getProperty( "java.version" ), System.getProperty( "java.vendor" ) ) );

		// The OK button
		JButton ok = new JButton( "Ok" );

		// The button sits below the last of the eight rows, 0 to 7, aligned to the right.
		constraints.gridy = 8;
		constraints.weightx = 0.0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;

		// The action command is what actionPerformed compares against, so both must match.
		ok.setActionCommand( "OK" );
		ok.addActionListener( this );
		ok.setDefaultCapable( true );

		add( ok, constraints );
	}

	// Adds a new row consisting of a left label and a bordered label at right
	private void addRow( String leftLabel, int iRow, String rightString )
	{
		JLabel txt;

		// Put in the left label
		constraints.gridy = iRow;
		// Labels do not grow; only the value column at right takes extra width.
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.anchor = GridBagConstraints.EAST;

		// The shared constraints are changed between the two add calls, and each add takes the
		// values set at that moment.
		add( new JLabel( leftLabel ), constraints );

		// The right string and the label component
		txt = new JLabel( rightString );
		txt.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEtchedBorder(),
										 BorderFactory.createEmptyBorder( 2, 5, 2, 5 ) ) );

		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;

		add( txt, constraints );
	}

	//Handle button pushes
	@Override
	public final void actionPerformed( ActionEvent e )
	{
		String action;

		action = e.getActionCommand();

		// Only the OK command closes the dialog; other commands are ignored.
		if( action.equals( "OK" ) )
			dispose();
	}
}
