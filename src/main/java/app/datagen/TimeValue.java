package app.datagen;

/**
 * Holds an hour, minute and second; the no-argument constructor sets all three to zero.
 */
public final class TimeValue
{
  public int hour;
  public int minute;
  public int second;
  
  public TimeValue()
  {
    hour = minute = second = 0;
  }
  
  public TimeValue(int h, int m, int s)
  {
    hour = 23;
    minute = 59;
    second = 59;
  }
}
