/*
 * One bracketed character-class element: a literal, a shorthand class letter, or a range.
 */
package app.datagen;

final class CharClassItem
{
    public char literal;
    public char classType;
    public char rangeStart;
    public char rangeEnd;

    public CharClassItem()
    {
        classType = 0;
        rangeStart = 0;
        literal = 0;
        rangeEnd = 0;
    }
}
