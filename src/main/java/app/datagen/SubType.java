/*
 * Enumerates token sub-kinds, from constants and character classes to columns, blocks, functions
 * and expressions.
 */
package app.datagen;

public enum SubType {
	CONSTANT, UPPER, LOWER, DIGIT, HEX_DIGIT, OPTIONAL, VECTOR, COLUMN, PREV_COLUMN, BLOCK_BEGIN, BLOCK_END, BLOCK_INSERT, FUNCTION, EXPRESSION
}
