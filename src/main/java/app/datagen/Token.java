/*
 * Holds one parsed pattern element. Each constructor sets kind and the fields that kind uses.
 * Constructors taking a TokenType always produce FUNCTION tokens, and the char form produces a
 * CONSTANT; fields not set by a constructor keep the language defaults noted beside them.
 */
package app.datagen;

public final class Token {
	public char ch;
	public int rangeStart; // 0
	public int rangeEnd; // 0
	public int repeat; // 0
	public String text; // null
	public TokenType type; // null
	public ArgList args; // null
	public SubType kind; // null
	public int minWidth; // 0
	public int maxWidth; // 0
	public int number; // 0

	public Token(char _ch) {
		kind = SubType.CONSTANT;
		ch = _ch;
	}

	public Token(SubType _kind) {
		kind = _kind;
	}

	public Token(SubType _kind, String _text) {
		kind = _kind;
		text = _text;
	}

	public Token(TokenType _type, ArgList _args) {
		kind = SubType.FUNCTION;
		type = _type;
		args = _args;
	}

	public Token(TokenType _type) {
		kind = SubType.FUNCTION;
		type = _type;
		args = null;
	}

	public Token(SubType _kind, int _number) {
		kind = _kind;
		number = _number;
	}
	
	public Token(SubType _kind, ArgList _args) {
		kind = _kind;
		args = _args;
	}

	public Token(SubType _kind, int from, int to) {
		kind = _kind;
		rangeStart = from;
		rangeEnd = to;
	}

}
