package app.datagen;

/**
 * The error code is accepted but not stored.
 */
public final class ExpressionException extends Exception
{
	/**
	 * Description of the error source - the function name in which the error occurs.
	 */
	public String source;
	
	/**
	 * The error message as the exception text.
	 */
	public String message;

	/**
	 * Basic constructor to assign the detected exception attributes.
	 */
	public ExpressionException(String source, String message, int errorCode)
	{
		this.source = source;
		this.message = message;
	}

}
