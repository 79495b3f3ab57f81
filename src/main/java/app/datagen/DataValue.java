/*
 * Holds one typed value (int, float, date, time or string), built from a number or from text and
 * rendered back through toString. The type field selects which value fields are meaningful. The
 * date and time objects always exist, and dateFormat supplies their layout. add combines a value
 * with a number or interval, and greaterThan, equal and lessThan compare two values. Each of these
 * switches on the first operand's type, and the comparisons return 1 or 0.
 */
package app.datagen;

final class DataValue
{
    DataType type;
    int intValue;
    double floatValue;
    DateFields date = new DateFields();
    TimeValue time = new TimeValue();
    /**
     * Set only by the two-argument constructor with a non-empty format; toString substitutes the
     * fields into it.
     */
    private String dateFormat;
    private String stringValue;
    /**
     * Taken from PatternGenerator.parseDate's result; it selects YYYY or YY substitution in
     * toString.
     */
    private boolean fourDigitYear;

    public DataValue()
    {
        reset();
    }

    /**
     * Every constructor starts here, so fields that parsing leaves untouched hold integer zero or
     * an empty string.
     */
    private void reset()
    {
        type = DataType.DT_INT;
        intValue = 0;
        floatValue = 0.0;
        stringValue = "";
        fourDigitYear = false;
    }

    /**
     * Keeps the int, float and text forms in step, so 7 gives 7, 7.0 and "7".
     */
    public DataValue(int value)
    {
        reset();
        type = DataType.DT_INT;
        intValue = value;
        floatValue = value;
        stringValue = String.format("%d", value);
    }

    public DataValue(String value)
    {
        reset();
        parse(value);
    }

    /**
     * An empty format falls back to plain parsing. Otherwise a format containing YY is read as a
     * date and any other format as a time, and the raw text is kept as stringValue.
     */
    public DataValue(String value, String fmt) throws ExpressionException
    {
        reset();
        if ( fmt.length() == 0 )
        {
            parse(value);
            return;
        }
        dateFormat = fmt;
        if ( (fmt.indexOf("YYYY") >= 0) ||
             (fmt.indexOf("YY") >= 0) )
        {
            type = DataType.DT_DATE;
            fourDigitYear = PatternGenerator.parseDate(value, fmt, date);
        }
        else
        {
            type = DataType.DT_TIME;
            PatternGenerator.parseTime(value, fmt, time);
        }
        stringValue = value;
    }

    /**
     * Classifies text. A '.' or 'e' anywhere makes it a float candidate, otherwise an int
     * candidate, and a failed conversion falls back to DT_STRING with the text kept. So "12" gives
     * DT_INT 12, "1e5" gives DT_FLOAT 100000.0 and "" gives DT_INT 0. "hello" contains an e, fails
     * as a float and becomes a string.
     */
    private void parse(String value)
    {
        boolean wasFloat;

        wasFloat = value.indexOf(".") >= 0 ||
                   value.indexOf("e") >= 0;

        stringValue = value;
        // Quoted text loses its first and last characters and its inner text is tried as a number.
        // intValue is parsed first, so inner text like 4.2 throws there and leaves both numbers at
        // zero.
        if ( (value.length() >= 2) &&
             (value.charAt(0) == '\'') )
        {
            stringValue =
                value.substring(1, value.length()-1);
            type = DataType.DT_STRING;
            try
            {
                intValue = Integer.parseInt(stringValue);
                floatValue = Double.parseDouble(stringValue);
            }
            catch ( Exception e )
            {
            }
        }
        // This block still runs for quoted text and converts the whole value, quotes included.
        // That fails and leaves DT_STRING, so "'42'" ends as string 42 with intValue 42 and
        // floatValue 42.0.
        try
        {
            if ( wasFloat )
            {
                type = DataType.DT_FLOAT;
                floatValue = value.length() == 0 ?
                             0.0 : Double.parseDouble(value);
                intValue = 0;
            }
            else
            {
                type = DataType.DT_INT;
                intValue = value.length() == 0 ?
                           0 : Integer.parseInt(value);
                floatValue = 0;
            }
        }
        catch ( Exception e )
        {
            type = DataType.DT_STRING;
        }
        fourDigitYear = false;
    }

    @Override
    public final String toString()
    {
        String retval = "";
        String month;
        String day;
        String hour;
        String minute;
        String second;

        switch ( type )
        {
            case DT_FLOAT: retval = Double.toString(floatValue);
                           break;
            case DT_INT:   retval = Integer.toString(intValue);
                           break;
            case DT_STRING:retval = stringValue;
                           break;
            case DT_DATE:  String text = dateFormat;

                           day = String.format("%02d", date.day);
                           month = String.format("%02d", date.month);
                           // A four-digit year pads YYYY to four digits, so year 123 gives 0123;
                           // otherwise YY takes year % 100, giving 23. MON and mon take the upper-
                           // or lower-case month name at index month - 1, so month runs from 1 to
                           // 12.
                           if ( fourDigitYear )
                               text = text.replace("YYYY",
                                   String.format("%04d", date.year));
                           else
                               text = text.replace("YY",
                                   String.format("%02d", date.year % 100));
                           if ( text.indexOf("MON") >= 0 )
                               text = text.replace("MON",
                                   PatternGenerator.MONTHS[date.month-1]);
                           if ( text.indexOf("mon") >= 0 )
                               text = text.replace("mon",
                                   PatternGenerator.MONTHS[date.month-1].toLowerCase());
                           // Here MM is the month; in the time branch below the same placeholder
                           // is the minute.
                           text = text.replace("MM", month);
                           text = text.replace("DD", day);
                           retval = text;
                           break;
            case DT_TIME:  text = dateFormat;

                           hour = String.format("%02d", time.hour);
                           minute = String.format("%02d", time.minute);
                           second = String.format("%02d", time.second);
                           // Each field is padded to two digits, so 9, 5 and 3 with "HH:MM:SS"
                           // give 09:05:03.
                           text = text.replace("HH", hour);
                           text = text.replace("MM", minute);
                           text = text.replace("SS", second);
                           retval = text;
                           break;
        }
        return retval;
    }

    /**
     * Changes an argument in place and returns it rather than a new value. That is first, or
     * second when an int is added to a date or time. In that case the loop swaps the operands and
     * wraps the int in a new DataValue, so the date or time branch does the work on the second
     * pass. Unhandled pairs, such as a string first operand or a date plus a float, return first
     * unchanged.
     */
    public static DataValue add(DataValue first, DataValue second)
    {
        DataValue retval;
        int days;

        // Add an interval to base.
        // If both are integers treat as scalar
        for ( ; ; )
        {
            retval = first;
            switch ( first.type )
            {
                case DT_DATE: if ( second.type == DataType.DT_INT )
                              {
                                  // Adds whole days and carries into months using
                                  // PatternGenerator.daysInMonth for the current month, wrapping
                                  // month 12 to month 1 of the next year. The loop repeats, so a
                                  // large count can cross several months.
                                  retval.date.day += second.intValue;
                                  while ( true )
                                  {
                                      days = PatternGenerator.daysInMonth(retval.date.month);
                                      if ( retval.date.day <= days )
                                          break;
                                      retval.date.day -= days;
                                      if ( ++retval.date.month > 12 )
                                      {
                                          retval.date.month = 1;
                                          retval.date.year++;
                                      }
                                  }
                              }
                              break;
                // int plus int stays an int; int plus float turns first into a float holding the
                // sum.
                case DT_INT:  if ( second.type == DataType.DT_INT )
                                  retval.intValue += second.intValue;
                              if ( second.type == DataType.DT_FLOAT )
                              {
                                  retval.type = DataType.DT_FLOAT;
                                  retval.floatValue = retval.intValue;
                                  retval.floatValue +=
                                      second.type == DataType.DT_INT ?
                                      second.intValue : second.floatValue;
                                  break;
                              }
                              if ( (second.type == DataType.DT_TIME) ||
                                   (second.type == DataType.DT_DATE) )
                              {
                                  first = second;
                                  second = new DataValue(retval.intValue);
                                  continue;
                              }
                              break;
                 case DT_FLOAT:retval.floatValue +=
                                   second.type == DataType.DT_INT ?
                                   second.intValue : second.floatValue;
                               break;
                 case DT_TIME: if ( second.type == DataType.DT_INT )
                               {
                                   // Carries seconds into minutes and minutes into hours, wrapping
                                   // hours at 24. For example, 10:59:50 plus 15 gives second 65,
                                   // then minute 60 and second 5, then hour 11 and minute 0.
                                   retval.time.second += second.intValue;
                                   if ( retval.time.second >= 60 )
                                   {
                                       retval.time.minute += retval.time.second / 60;
                                       retval.time.second %= 60;
                                   }
                                   if ( retval.time.minute >= 60 )
                                   {
                                       retval.time.hour += retval.time.minute / 60;
                                       retval.time.minute %= 60;
                                       if ( retval.time.hour >= 24 )
                                           retval.time.hour %= 24;
                                   }
                               }
                               break;
            }
            return retval;
        }
    }

    /**
     * Returns 1 when first is greater, else 0. Ints and floats compare numerically across the two
     * types, strings by String.compareTo, and dates and times field by field from the most
     * significant. The branch depends only on first's type; for dates and times, second's fields
     * are read without checking its type.
     */
    public static int greaterThan(DataValue first, DataValue second)
    {
        int retval = 0;

        switch ( first.type )
        {
            case DT_FLOAT: if ( first.floatValue >
                                (second.type == DataType.DT_INT ?
                                 second.intValue : second.floatValue) )
                               retval = 1;
                           break;
            case DT_INT:   if ( first.intValue > (second.type == DataType.DT_FLOAT ?
                                second.floatValue : second.intValue) )
                               retval = 1;
                           break;
            case DT_STRING:if ( first.stringValue.compareTo(second.stringValue) > 0 )
                               retval = 1;
                           break;
            case DT_DATE:  if ( (first.date.year > second.date.year) ||
                                ((first.date.year == second.date.year) &&
                                  (first.date.month > second.date.month)) ||
                                ((first.date.year == second.date.year) &&
                                 (first.date.month == second.date.month) &&
                                 (first.date.day > second.date.day)) )
                               retval = 1;
                           break;
            case DT_TIME:  if ( (first.time.hour > second.time.hour) ||
                                ((first.time.hour == second.time.hour) &&
                                  (first.time.minute > second.time.minute)) ||
                                ((first.time.hour == second.time.hour) &&
                                 (first.time.minute == second.time.minute) &&
                                 (first.time.second > second.time.second)) )
                               retval = 1;
                           break;
        }
        return retval;
    }

    /**
     * Follows the same type rules as greaterThan and returns 1 on equality; an int equals a float
     * of the same number, so 3 and 3.0 match.
     */
    static int equal(DataValue first, DataValue second)
    {
        int retval = 0;

        switch ( first.type )
        {
            case DT_INT:   if ( first.intValue == (second.type == DataType.DT_FLOAT ?
                                second.floatValue : second.intValue) )
                               retval = 1;
                           break;
            case DT_FLOAT: if ( first.floatValue ==
                                (second.type == DataType.DT_INT ?
                                 second.intValue : second.floatValue) )
                               retval = 1;
                           break;
            case DT_STRING:if ( first.stringValue.equals(second.stringValue) )
                               retval = 1;
                           break;
            case DT_TIME:  if ( (first.time.hour == second.time.hour) &&
                                (first.time.minute == second.time.minute) &&
                                (first.time.second == second.time.second) )
                               retval = 1;
                           break;
            case DT_DATE:  if ( (first.date.year == second.date.year) &&
                                (first.date.month == second.date.month) &&
                                (first.date.day == second.date.day) )
                               retval = 1;
                           break;
        }
        return retval;
    }

    /**
     * Mirrors greaterThan with every comparison reversed, returning 1 when first sorts before
     * second.
     */
    static int lessThan(DataValue first, DataValue second)
    {
        int retval = 0;

        switch ( first.type )
        {
            case DT_INT:   if ( first.intValue < (second.type == DataType.DT_FLOAT ?
                                second.floatValue : second.intValue) )
                               retval = 1;
                           break;
            case DT_STRING:if ( first.stringValue.compareTo(second.stringValue) < 0 )
                               retval = 1;
                           break;
            case DT_FLOAT: if ( first.floatValue <
                                (second.type == DataType.DT_INT ?
                                 second.intValue : second.floatValue) )
                               retval = 1;
                           break;
            case DT_DATE:  if ( (first.date.year < second.date.year) ||
                                ((first.date.year == second.date.year) &&
                                  (first.date.month < second.date.month)) ||
                                ((first.date.year == second.date.year) &&
                                 (first.date.month == second.date.month) &&
                                 (first.date.day < second.date.day)) )
                               retval = 1;
                           break;
            case DT_TIME:  if ( (first.time.hour < second.time.hour) ||
                                ((first.time.hour == second.time.hour) &&
                                  (first.time.minute < second.time.minute)) ||
                                ((first.time.hour == second.time.hour) &&
                                 (first.time.minute == second.time.minute) &&
                                 (first.time.second < second.time.second)) )
                               retval = 1;
                           break;
            }
        return retval;
    }
}
