/*
 * Produces random strings matching a small regex dialect. parse turns a pattern into a Bucket of
 * RegexTokens, tagging each token with its '|' alternative and recursing into parenthesised
 * groups. generate picks one alternative, emits its tokens and applies ?, +, * and {m,n} repeats,
 * using generateToken and randomChar for single copies. Text produced for groups is appended to
 * captured, so later \1 to \9 tokens can repeat it.
 */
package app.datagen;

import java.util.Vector;

public final class RegexGenerator
{
    /**
     * Bounds open-ended repeats: + gives 1 to 7 copies, * gives 0 to 7, and {m,} gives m to m+8.
     */
    private int maxRepeat = 8;
    private char whitespace[] = {' ', '\f', '\n', '\r', '\t'};

    Bucket pattern = new Bucket();
    /**
     * Holds group outputs in generation order; back-reference \n reads entry n-1.
     */
    Vector<String> captured = new Vector<String>();

    /**
     * Copies text up to the ')' matching the opening one, counting depth so inner parentheses stay
     * in the text, so "(a(b)c)" gives a(b)c. It returns the index of that ')', which parse's i++
     * then steps past.
     */
    private int parseGroup(RegexToken token, String input, int position)
    {
        String group = "";
        char c;
        int level = 1;

        while ( true )
        {
            c = input.charAt(++position);
            if ( c == 0 )
                break;
            if ( (c == ')') && (--level == 0) )
                break;
            if ( c == '(' )
                level++;
            group += c;
        }
        parse(token.group, group);
        return position;
    }

    /**
     * Rebuilds bucket from input and returns the number of '|' separators, so alternatives run
     * from 0 to that count. A backslash marks the next character as shorthand, and unescaped ^ and
     * $ produce no token.
     */
    final int parse(Bucket bucket, String input)
    {
        RegexToken token;
        CharClassItem item;
        boolean isShorthand = false;
        char c, next;
        int i = 0;
        String accum;

        bucket.count = 0;
        bucket.items.clear();
        while ( i < input.length() )
        {
            c = input.charAt(i);
            if ( isShorthand || ((c != '^') && (c != '$')) )
            {
                if ( (c == '|') && !isShorthand )
                    bucket.count++;
                else if ( (c == '\\') && !isShorthand )
                    isShorthand = true;
                else
                {
                    token = new RegexToken();
                    if ( isShorthand )
                    {
                        // \d, \s and \w become class tokens and \1 to \9 back-references; any
                        // other escaped character, such as ^, $, | or a backslash, becomes a
                        // literal.
                        switch ( c )
                        {
                            case 'd':
                            case 's':
                            case 'w': token.classType = c;
                                      break;
                            default: if ( (c >= '1') && (c <= '9') )
                                         token.classType = c;
                                     else
                                         token.literal = c;
                                     break;
                        }
                        isShorthand = false;
                    }
                    else if ( c == '[' ) // char class
                    {
                        Vector<CharClassItem> items = token.classItems;

                        items.clear();
                        while ( true )
                        {
                            c = input.charAt(++i);
                            if ( c == 0 )
                            {
                                i--;
                                break;
                            }
                            if ( c == ']' )
                                break;

                            item = new CharClassItem();
                            // Looks one character ahead. An escape takes the next character as a
                            // class letter or literal, and a following '-' starts a range whose
                            // end lies two places on. So "[a-z_]" gives range a to z and literal
                            // _.
                            next = input.charAt(i + 1);

                            if ( (c == '\\') && (next != 0) )
                            {
                                if ( (next == 'd') ||
                                     (next == 's') ||
                                     (next == 'w') )
                                    item.classType = next;
                                else
                                    item.literal = next;
                                i++;
                            }
                            else if ( next == '-' )
                            {
                                item.rangeStart = c;
                                i += 2;
                                item.rangeEnd = input.charAt(i);
                            }
                            else
                                item.literal = c;

                            items.add(item);
                        }
                    }
                    else if ( c == '{' ) // repeat count
                    {
                        accum = "";
                        // -1 marks that no comma was seen: "{3}" gives min 3 and max 3, "{2,5}"
                        // gives 2 and 5, "{,4}" gives 0 and 4, and "{2,}" gives 2 and 0, where max
                        // 0 means open-ended.
                        token.minCount = -1;
                        while ( true )
                        {
                            c = input.charAt(++i);
                            if ( (c == 0) || (c == '}') )
                                break;

                            if ( c == ',' )
                            {
                                if ( accum.length() == 0 )
                                    token.minCount = 0;
                                else
                                    token.minCount =
                                        Integer.parseInt(accum);
                                accum = "";
                            }
                            else
                                accum += c;
                        }
                        if ( accum.length() == 0 )
                            token.maxCount = 0;
                        else
                            token.maxCount =
                                Integer.parseInt(accum);
                        if ( token.minCount == -1 )
                            token.minCount = token.maxCount;
                    }
                    else if ( c == '(' ) // group
                    {
                        i = parseGroup(token, input, i);
                    }
                    else if ( c == '.' ) // any
                        token.classType = c;
                    else
                        token.literal = c;
                    token.alternative = bucket.count;
                    bucket.items.add(token);
                }
            }
            i++;
        }
        return bucket.count;
    }

    /**
     * Emits one alternative's tokens in order. A negative alt picks uniformly from 0 to the
     * highest alternative present, so "ab|cd" yields ab or cd.
     */
    final String generate(Bucket bucket, int alt)
    {
        RegexToken t;
        int i, j, maxalt;
        int maxReps, reps;
        String retval = "";

        int count = bucket.items.size();

        if ( alt < 0 )
        {
            maxalt = 0;
            for ( j = 0; j < count; j++ )
            {
                t = bucket.items.get(j);
                if ( t.alternative > maxalt )
                    maxalt = t.alternative;
            }
            if ( maxalt > 0 )
                alt = PatternGenerator.random.nextInt(maxalt+1);
            else
                alt = 0;
        }

        for ( i = 0; i < count; i++ )
        {
            t = bucket.items.get(i);
            if ( t.alternative == alt )
            {
                // A plain token is emitted once unless the next token is a ?, + or * literal. That
                // literal sets the count (? gives 0 or 1) and is skipped by i++, so it is not
                // emitted itself.
                if ( (t.minCount == 0) &&
                     (t.maxCount == 0) )
                {
                    char c;
                    reps = 1;
                    if ( i+1 < count )
                    {
                        c = bucket.items.get(i+1).literal;
                        if ( c == '?' )
                        {
                            reps = PatternGenerator.random.nextInt(2) == 1 ?
                                   1 : 0;
                            i++;
                        }
                        if ( c == '+' )
                        {
                            reps = 1 +
                                   PatternGenerator.random.nextInt(maxRepeat-1);
                            i++;
                        }
                        if ( c == '*' )
                        {
                            reps = PatternGenerator.random.nextInt(maxRepeat);
                            i++;
                        }
                    }
                    for ( j = 0; j < reps; j++ )
                        retval += generateToken(t);
                }
                else
                {
                    // A {m,n} token repeats the token before it, which already emitted one copy,
                    // so maxReps-1 more are added. For {2,5}, maxReps is 2 plus nextInt(4), giving
                    // 2 to 5 copies in all.
                    maxReps = t.maxCount;
                    if ( maxReps == 0 )
                        maxReps = t.minCount + maxRepeat;
                    if ( t.minCount < maxReps )
                        maxReps = t.minCount +
                                  PatternGenerator.random.nextInt(maxReps - t.minCount + 1);
                    for ( j = 0; j < maxReps-1; j++ )
                        retval += generateToken(bucket.items.get(i-1));
                }
            }
        }
        return retval;
    }

    /**
     * \s picks from whitespace and \d a digit. \w or . picks r from 0 to 36: 0 gives '_', 1 to 26
     * give 'A' to 'Z', and 27 to 36 give '0' to '9', so r = 30 gives '3'. '1' to '9' copy that
     * captured group, or nothing if fewer were captured.
     */
    private String randomChar(char t)
    {
        String retval = "";
        int r;

        switch ( t )
        {
            case 's': retval += whitespace[PatternGenerator.random.nextInt(whitespace.length)];
                      break;
            case 'd': retval += (char)((int)'0' +
                                       PatternGenerator.random.nextInt(10));
                      break;
            case 'w':
            case '.': r = PatternGenerator.random.nextInt(26 + 10 + 1);
                      if ( r == 0 )
                          retval += '_';
                      else if ( (r > 0) && (r < 27) )
                          retval += (char)((int)'A' + r - 1);
                      else
                          retval += (char)((int)'0' + r - 27);
                      break;
            default:  if ( (t >= '1') && (t <= '9') && ((r = t - '1') >= 0) &&
                               (r < captured.size()) )
                          retval += captured.get(r);
                      break;
        }
        return retval;
    }

    /**
     * Checks literal, group, class letter and character class in that order. Each group is
     * regenerated with a random alternative and appended to captured, one entry per copy. A
     * character class picks one item uniformly; a range picks between its ends, and a reversed
     * range such as z-a yields its start.
     */
    private String generateToken(RegexToken t)
    {
        String retval = "";
        int r;

        if ( t.literal != 0 )
            retval += t.literal;
        else if ( t.group.items.size() > 0 )
        {
            String group = generate(t.group, -1);
            captured.add(group);
            retval += group;
        }
        else if ( t.classType > 0 )
            retval += randomChar(t.classType);
        else if ( t.classItems.size() != 0 )
        {
            int sel = PatternGenerator.random.nextInt(t.classItems.size());
            CharClassItem item =
                t.classItems.get(sel);

            if ( item.classType != 0 )
                retval += randomChar(item.classType);
            else if ( item.literal != 0 )
                retval += item.literal;
            else if ( (r = 1 + (int)item.rangeEnd - (int)item.rangeStart) <= 0 )
                retval += item.rangeStart;
            else
                retval += (char)((int)item.rangeStart +
                                 PatternGenerator.random.nextInt(r));
        }
        return retval;
    }
}
