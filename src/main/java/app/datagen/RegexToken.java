/*
 * One parsed regex element. The first set among literal, group, classType and classItems decides
 * its output, and alternative tags its branch.
 */
package app.datagen;

import java.util.Vector;

final class RegexToken
{
    public char literal;
    public char classType;
    Vector<CharClassItem> classItems = new Vector<CharClassItem>();
    Bucket group = new Bucket();
    int alternative;
    int minCount;
    int maxCount;

    public RegexToken()
    {
        classType = 0;
        literal = 0;
        alternative = 0;
        maxCount = 0;
        minCount = 0;
    }
}
