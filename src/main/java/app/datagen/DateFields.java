/*
 * Mutable year, month and day; month is 1-based when formatted.
 */
package app.datagen;

public final class DateFields
{
    public int year;
    public int month;
    public int day;

    public DateFields()
    {
        year = 0;
        month = 0;
        day = 0;
    }
}
