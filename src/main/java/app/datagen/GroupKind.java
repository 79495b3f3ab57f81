/*
 * Classifies a string group as number, hex, separator, constant, or text of one of four
 * letter-case forms.
 */
package app.datagen;

public enum GroupKind {
	nANY,
	aSTRING,
	loSTRING,
	upSTRING,
	faSTRING,
	aSEPARATOR,
	aNUMBER,
	aHEX,
	xCONSTANT	
}
