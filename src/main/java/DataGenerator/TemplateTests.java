/*
 * Drives one template engine through fixed templates and checks each generated string for length,
 * character range or exact value, appending one line per failed check to report. All test methods
 * share the engine instance. Most of them call reset and then start with this object as the
 * resolver. They then generate values by column index inside a loop and call stop at the end of
 * each loop pass. Columns registered with addColumn supply the names that @'name' references read
 * back, and #/@ variable names come back through resolve. Several tests read absolute Windows file
 * paths, an ODBC data source or a URL, so their results depend on that external data.
 */
package DataGenerator;

import app.data.ConnectionSettings;
import app.data.JdbcClient;
import app.datagen.PatternGenerator;
import app.datagen.DateFields;
import app.datagen.ExpressionException;
import app.datagen.ValueResolver;

import java.util.Calendar;
import java.util.Vector;

/**
 * Test harness for template generation. It also acts as the ValueResolver handed to engine.start,
 * so #/@ names in templates resolve through resolve. Every test appends its failures to report and
 * then always appends its own "passed" line, so a run passes only when no "failed" line comes
 * before that line.
 */
final class TemplateTests implements ValueResolver
{ public String report;
  /**
   * Shared by every test. Tests that skip reset inherit whatever columns, counters and row state
   * the previous test left behind, so the order in which the tests are called affects those tests.
   */
  PatternGenerator engine = new PatternGenerator();

  // values of the local (#) and global (@) variables referenced by the templates under test
  @Override
  public final String resolve(String nm)
  { if(nm.equals("#LV1"))return "01.01.2000";
    else if(nm.equals("#LV2"))return "31.12.2001";
    else if(nm.equals("#LV3"))return "01:00:00";
    else if(nm.equals("#LV4"))return "12:00:00";
    else if(nm.equals("@GV1"))return "10";
    else if(nm.equals("@GV2"))return "20";
    // Any name not listed above, including an unknown or misspelled variable, resolves to the
    // empty string rather than failing.
    return "";
  }

  final void TestRandomLetters()throws ExpressionException
  { String s,prev,prev1;
    // prev holds this pass's column 0 value and prev1 holds the one from the pass before. Both
    // start empty because no earlier pass exists.
    prev = prev1 = "";
    for(int i=0; i<10; i++)
    { engine.addColumn("1");
      s = engine.generate(0,"A");
      // The shift has to happen before prev is overwritten. For example, after passes yielding "Q"
      // then "K", prev1 is "Q" and prev is "K", and "Q" is what @@1 is compared with.
      prev1 = prev;
      prev=s;
      if(s.length()!=1 || s.charAt(0)<'A' || s.charAt(0)>'Z')
        report += String.format("Test1 failed for 'A': '%s'\r\n",s);
      engine.addColumn("2");
      s = engine.generate(1,"a");
      if(s.length()!=1 || s.charAt(0)<'a' || s.charAt(0)>'z')
        report += "Test1 failed for 'a'\r\n";
      engine.addColumn("3");
      s = engine.generate(2,"N");
      if(s.length()!=1 || s.charAt(0)<'0' || s.charAt(0)>'9')
        report += "Test1 failed for 'N'\r\n";
      engine.addColumn("4");
      s = engine.generate(3,"X");
      // && binds tighter than ||, so this reads "wrong length, or (not a digit and not A-F)". A
      // lowercase hex letter such as 'c' is therefore reported as a failure.
      if(s.length()!=1 || (s.charAt(0)<'0' || s.charAt(0)>'9') && (s.charAt(0)<'A' || s.charAt(0)>'F'))
        report += "Test1 failed for 'X'\r\n";
      // The quoted form @'4' names the column registered as "4", and its result must equal s, the
      // X value generated at index 3 in this same pass.
      String tmp = engine.generate(4,"@'4'");
      if(!tmp.equals(s))
        report += String.format("Test1 failed for '@'4' ': '%s' '%s'\r\n",tmp, s);
      tmp = engine.generate(5,"@4");
      if(!tmp.equals(s))
        report += "Test1 failed for '@4'\r\n";

      // Skipped on the first pass because there is no earlier row for @@1 to read.
      if(i>0)
      { tmp = engine.generate(6,"@@1");
        if(!tmp.equals(prev1))
          report += String.format("Test1 failed for '@@1' [%s:%s,%s]\r\n",tmp, prev1, prev);

        tmp = engine.generate(7,"@@'1'");
        if(!tmp.equals(prev1))
          report += String.format("Test1 failed for '@@'1' ' [%s:%s,%s]\r\n",tmp, prev1, prev);
      }
  	  // Closes the row, so that in the next pass @@1 and @@'1' refer to the values produced in
  	  // this one.
  	  engine.stop();	
    }
    report += "Test 1 passed\r\n";
  }
    
  /**
   * The three length forms are checked per row: {=10} must give exactly 10 letters, {10} between 1
   * and 10, and {5:10} between 5 and 10. reset and start run once before the loop and stop is
   * never called, so all ten passes count as one run.
   */
  final void TestFixedAndRangeLength()throws ExpressionException
  { String s = null;
    engine.reset();
    engine.start("",0,this);
    for(int i=0; i<10; i++)
    { s = engine.generate(i,"A{=10}");
      if(s.length()!=10)
        report += "Test2 failed for 'A{=10}'\r\n";
      s = engine.generate(i,"A{10}");
      if(s.length()>10 || s.length()<=0)
        report += "Test2 failed for 'A{10}'\r\n";
      s = engine.generate(i,"A{5:10}");
      if(s.length()>10 || s.length()<5)
        report += "Test2 failed for 'A{5:10}'\r\n";
    }
    report += "Test 2 passed\r\n";
  }

  /**
   * A backslash makes the following control character literal. The template holds thirteen escaped
   * characters, so the output must be exactly the thirteen characters AaNX@$<>()#[] with every
   * backslash removed.
   */
  final void TestEscapedCharacters()throws ExpressionException
  { String s = null;
    for(int i=0; i<10; i++)
    { s = engine.generate(i,"\\A\\a\\N\\X\\@\\$\\<\\>\\(\\)\\#\\[\\]");
      if(!s.equals("AaNX@$<>()#[]"))
        report += "Test3 failed for '\\A\\a\\N\\X\\@\\$\\<\\>\\(\\)\\#\\[\\]'\r\n";
    }
    report += "Test 3 passed\r\n";
  }
  
  /**
   * Parentheses group part of a template without appearing in the output, and # repeats the last
   * group. For example, "(NNN)-#" could give "482-482": characters 0-2 are the digits and 4-6 must
   * repeat them.
   */
  final void TestPhoneMask()throws ExpressionException
  { String s = null;
    for(int i=0; i<10; i++)
    { s = engine.generate(i,"(NNN)-#");
      if(s.length()!=7 || !s.substring(0,3).equals(s.substring(4,7)))
        report += "Test4 failed for '(NNN)-#'\r\n";
      // With two groups, each # repeats the group just before it. "(NNN)-#-(A)-#" could give
      // "482-482-Q-Q", length 11, where characters 8 and 10 must match.
      s = engine.generate(i,"(NNN)-#-(A)-#");
      if(s.length()!=11  || !s.substring(0,3).equals(s.substring(4,7)) ||
        !s.substring(8,9).equals(s.substring(10,11)))
        report += "Test4 failed for '(NNN)-#-(A)-#'\r\n";
    }
    report += "Test 4 passed\r\n";
  }

  /**
   * Square brackets mark an optional part, so "[-]NNN" must give 3 or 4 characters. Only the first
   * character is checked, and it must be '-' or a digit.
   */
  final void TestSignedNumber()throws ExpressionException
  { String s = null;
    for(int i=0; i<10; i++)
    { s = engine.generate(i,"[-]NNN");
      if(s.length()<3 || s.length()>4 || (s.charAt(0)!='-' && (s.charAt(0)<'0' || s.charAt(0)>'9')))
        report += "Test5 failed for '[-]NNN'";
    }
    report += "Test 5 passed\r\n";
  }

  /**
   * Angle brackets choose one of the |-separated alternatives, so the result must be exactly one
   * of + - * /.
   */
  final void TestOperatorChars()throws ExpressionException
  { String s = null;
    for(int i=0; i<10; i++)
    { s = engine.generate(i,"<+|-|*|/>");
      if(s.length()!=1 || (s.charAt(0)!='-' && s.charAt(0)!='*' && s.charAt(0)!='+' && s.charAt(0)!='/'))
        report += "Test6 failed for '<+|-|*|/>'";
    }
    report += "Test 6 passed\r\n";
  }

  /**
   * $$() evaluates its argument as an expression, including integer arithmetic and date/time
   * arithmetic. ((1+2)+(1-3)) gives 3 + -2 = 1. The engine is not reset here, so column
   * registrations from earlier tests stay in place.
   */
  final void TestArithmeticAndDate()throws ExpressionException
  { String s;
    int val;
    for(int i=0; i<10; i++)
    { s = engine.generate(0,"$$(1)");
      engine.addColumn("1");
      val = Integer.parseInt(s);
      if(val!=1)
        report += "Test7 failed for '$$(1)'\r\n";
      s = engine.generate(1,"$$(1+1)");
      engine.addColumn("2");
      val = Integer.parseInt(s);
      if(val!=2)
        report += "Test7 failed for '$$(1+1)'\r\n";
      s = engine.generate(2,"$$((1+2)+(1-3))");
      engine.addColumn("3");
      val = Integer.parseInt(s);
      if(val!=1)
        report += "Test7 failed for '$$((1+2)+(1-3))'\r\n";
      s = engine.generate(3,"$$(2-1)");
      engine.addColumn("4");
      val = Integer.parseInt(s);
      if(val!=1)
        report += "Test7 failed for '$$(2-1)'\r\n";
      s = engine.generate(4,"$$((2-1)*(3/3))");
      engine.addColumn("5");
      val = Integer.parseInt(s);
      if(val!=1)
        report += "Test7 failed for '$$((2-1)*(3/3))'\r\n";
      s = engine.generate(5,"$$($Date(10.12.2012))");
      engine.addColumn("6");
      if(!s.equals("10.12.2012"))
        report += "Test7 failed for '$$($Date(10.12.2012))'\r\n";
      s = engine.generate(6,"$$($Time(10:15:00))");
      if(!s.equals("10:15:00"))
        report += "Test7 failed for '$$($Time(10:15:00))'\r\n";
      // Adding an integer to a date adds days. 10.12.2012 + 31: 21 days reach 31.12.2012 and 10
      // more reach 10.01.2013.
      s = engine.generate(7,"$$($Date(10.12.2012)+31)");
      if(!s.equals("10.01.2013"))
        report += "Test7 failed for '$$($Date(10.12.2012)+31)'\r\n";
      // The result keeps the input's format, including month names. 10-DEC-2012 plus 31 days must
      // print as 10-JAN-2013.
      s = engine.generate(8,"$$($Date(10-DEC-2012,DD-MON-YYYY)+31)");
      if(!s.equals("10-JAN-2013"))
        report += String.format("Test7 failed for '$$($Date(10-DEC-2012,DD-MON-YYYY)+31)': %s\r\n",s);
      // Adding to a time adds seconds, so +3600 moves 10:15:00 forward one hour to 11:15:00.
      s = engine.generate(9,"$$($Time(10:15:00)+3600)");
      if(!s.equals("11:15:00"))
        report += "Test7 failed for '$$($Time(10:15:00)+3600)'\r\n";
      // Subtracting days crosses the month boundary backwards: December 10 minus 30 days is
      // November 10, because November has 30 days.
      s = engine.generate(10,"$$($Date(10.12.2012)-30)");
      if(!s.equals("10.11.2012"))
        report += "Test7 failed for '$$($Date(10.12.2012)-30)'\r\n";
      // A two-digit year format also stays two-digit in the output. 10.12.80 minus 30 days must
      // print as 10.11.80.
      s = engine.generate(11,"$$($Date(10.12.80,DD.MM.YY)-30)");
      if(!s.equals("10.11.80"))
        report += "Test7 failed for '$$($Date(10.12.80,DD.MM.YY)-30)'\r\n";
      s = engine.generate(12,"$$($Date(10/12/1980,DD/MM/YYYY)-30)");
      if(!s.equals("10/11/1980"))
        report += "Test7 failed for '$$($Date(10/12/1980,DD/MM/YYYY)-30)'\r\n";
      s = engine.generate(13,"$$($Time(10:15:00)-3600)");
      if(!s.equals("09:15:00"))
        report += "Test7 failed for '$$($Time(10:15:00)-3600)'\r\n";
      // Subtracting one date from another gives a plain day count. From 10.11.2012 to 10.12.2012
      // is 30 days.
      s = engine.generate(14,"$$($Date(10.12.2012)-$Date(10.11.2012))");
      val = Integer.parseInt(s);
      if(val!=30)
        report += String.format("Test7 failed for '$$($Date(10.12.2012)-$Date(10.11.2012))': '%s'\r\n",s);
      // The expected 20.12.2012 means @5 must yield 10.12.2012, which then moves forward by 10
      // days.
      s = engine.generate(15,"$$($Date(@5)+10)");
      if(!s.equals("20.12.2012"))
        report += String.format("Test7 failed for '$$($Date(@5)+10)': %s\r\n",s);
  	  engine.stop();
    }
    report += "Test 7 passed\r\n";
  }

  /**
   * Outside $$(), $Date just formats its first argument with the given pattern. Each input must
   * come back unchanged, including the letter case of month names: "mon" gives lowercase "jan" and
   * "MON" gives "JAN".
   */
  final void TestDateFormats()throws ExpressionException
  { String s = null;
    for(int i=0; i<10; i++)
    { s = engine.generate(i,"$Date(10.12.2012,MM.DD.YYYY)");
      if(!s.equals("10.12.2012"))
        report += "Test8 failed for '$Date(10.12.2012,MM.DD.YYYY)'\r\n";
      s = engine.generate(i,"$Date(10-12-2012,MM-DD-YYYY)");
      if(!s.equals("10-12-2012"))
        report += "Test8 failed for '$Date(10-12-2012,MM-DD-YYYY)'\r\n";
      s = engine.generate(i,"$Date(2012/01/10,YYYY/MM/DD)");
      if(!s.equals("2012/01/10"))
        report += "Test8 failed for '$Date(2012/01/10,YYYY/MM/DD)'\r\n";
      s = engine.generate(i,"$Date(2012-jan-10,YYYY-mon-DD)");
      if(!s.equals("2012-jan-10"))
        report += "Test8 failed for '$Date(2012-jan-10,YYYY-mon-DD)'\r\n";
      s = engine.generate(i,"$Date(2012-JAN-10,YYYY-MON-DD)");
      if(!s.equals("2012-JAN-10"))
        report += "Test8 failed for '$Date(2012-JAN-10,YYYY-MON-DD)'\r\n";
      s = engine.generate(i,"$Date(31-JAN-1999,DD-MON-YYYY)");
      if(!s.equals("31-JAN-1999"))
        report += "Test8 failed for '$Date(31-JAN-1999,DD-MON-YYYY)'\r\n";
      s = engine.generate(i,"$Date(11.05.80,DD.MM.YY)");
      if(!s.equals("11.05.80"))
        report += "Test8 failed for '$Date(11.05.80,DD.MM.YY)'\r\n";
    }
    report += "Test 8 passed\r\n";
  }
  
  /**
   * $Inc() counts from 1 in steps of 1, and $Inc(start,step) counts from start by step. Each stop
   * moves both counters on. With $Inc(10,5), passes 0..9 must give 10, 15, ..., 55, that is
   * 10+5*i.
   */
  final void TestIncrement()throws ExpressionException
  { String s = null;
    int val;
    engine.reset();
    engine.start("",0,this);
    for(int i=0; i<10; i++)
    { s = engine.generate(0,"$Inc()");
      val = Integer.parseInt(s);
      if(val!=i+1)
        report += "Test9 failed for '$Inc()'\r\n";
      s = engine.generate(1,"$Inc(10,5)");
      val = Integer.parseInt(s);
      if(val!=10+5*i)
        report += "Test9 failed for '$Inc(10,5)'\r\n";
  	  engine.stop();
    }
    report += "Test 9 passed\r\n";
  }

  /**
   * $IncTime() must start at 00:00:00 and add one second per row, so the seconds field equals i.
   * In the explicit forms, the last two arguments are the step and its unit (S, M or H).
   */
  final void TestIncrementTime()throws ExpressionException
  { String s = null;
    engine.reset();
    engine.start("",0,this);
    for(int i=0; i<10; i++)
    { s = engine.generate(0,"$IncTime()");
      if(s.length()<8 || Integer.parseInt(s.substring(6,8))!=i)
        report += "Test10 failed for '$IncTime()'\r\n";
      // The seconds wrap at 60: 10*i%60 is evaluated as (10*i)%60. For i=7, 70%60 gives 10, while
      // the carry goes into the minutes.
      s = engine.generate(1,"$IncTime(HH:MM:SS,00:00:00,10,S)");
      if(s.length()<8 || Integer.parseInt(s.substring(6,8))!=10*i%60)
        report += "Test10 failed for '$IncTime(HH:MM:SS,00:00:00,10,S)'\r\n";
      s = engine.generate(2,"$IncTime(HH:MM:SS,00:00:00,1,M)");
      if(s.length()<8 || Integer.parseInt(s.substring(3,5))!=i)
        report += "Test10 failed for '$IncTime(HH:MM:SS,00:00:00,1,M)'\r\n";
      s = engine.generate(3,"$IncTime(HH:MM:SS,00:00:00,10,M)");
      if(s.length()<8 || Integer.parseInt(s.substring(3,5))!=10*i%60)
        report += "Test10 failed for '$IncTime(HH:MM:SS,00:00:00,10,M)'\r\n";
      // The hours wrap at 24. For i=5, 5*5 = 25 and 25%24 gives an expected hour of 01.
      s = engine.generate(4,"$IncTime(HH:MM:SS,00:00:00,5,H)");
      if(s.length()<8 || Integer.parseInt(s.substring(0,2))!=5*i%24)
        report += "Test10 failed for '$IncTime(HH:MM:SS,00:00:00,5,H)'\r\n";
      // A four-character HHMM format starting at 0515 with one-minute steps must keep hour 05 and
      // give minute 15+i. For i=9 that is "0524".
      s = engine.generate(5,"$IncTime(HHMM,0515,1,M)");
	  try
	  { if(s.length()!=4 || Integer.parseInt(s.substring(0,2))!=5 || Integer.parseInt(s.substring(2,4))!=15+i)
        report += String.format("Test10 failed for '$IncTime(HHMM,0515,1,M)' [%s]\r\n",s);
      }catch(Exception ex){report += String.format("Test10 exception for '$IncTime(HHMM,0515,1,M)' [%s]\r\n",s);}
      // These repeat the checks above with lowercase mm, so the tests require mm to mean minutes
      // in a time format just as MM does.
      s = engine.generate(6,"$IncTime(HH:mm:SS,00:00:00,10,S)");
      if(s.length()<8 || Integer.parseInt(s.substring(6,8))!=10*i%60)
        report += "Test10 failed for '$IncTime(HH:mm:SS,00:00:00,10,S)'\r\n";
      s = engine.generate(7,"$IncTime(HH:mm:SS,00:00:00,1,M)");
      if(s.length()<8 || Integer.parseInt(s.substring(3,5))!=i)
        report += "Test10 failed for '$IncTime(HH:mm:SS,00:00:00,1,M)'\r\n";
      s = engine.generate(8,"$IncTime(HH:mm:SS,00:00:00,10,M)");
      if(s.length()<8 || Integer.parseInt(s.substring(3,5))!=10*i%60)
        report += "Test10 failed for '$IncTime(HH:mm:SS,00:00:00,10,M)'\r\n";
      s = engine.generate(9,"$IncTime(HH:mm:SS,00:00:00,5,H)");
      if(s.length()<8 || Integer.parseInt(s.substring(0,2))!=5*i%24)
        report += "Test10 failed for '$IncTime(HH:mm:SS,00:00:00,5,H)'\r\n";
      s = engine.generate(10,"$IncTime(HHmm,0515,1,M)");
	  try
	  { if(s.length()!=4 || Integer.parseInt(s.substring(0,2))!=5 || Integer.parseInt(s.substring(2,4))!=15+i)
        report += String.format("Test10 failed for '$IncTime(HHmm,0515,1,M)' [%s]\r\n",s);
      }catch(Exception ex){report += String.format("Test10 exception for '$IncTime(HHmm,0515,1,M)' [%s]\r\n",s);}
      engine.stop();
    }
    report += "Test 10 passed\r\n";
  }   

  /**
   * Though all five templates share column index 0, each check expects its own sequence driven by
   * i. The test relies on the engine keeping a separate counter per expression. The default
   * $IncDate() must produce a day-first date whose day is i+1.
   */
  final void TestIncrementDate()throws ExpressionException
  { String s = null;
    engine.reset();
    engine.start("",0,this);
    for(int i=0; i<10; i++)
    { s = engine.generate(0,"$IncDate()");
      if(s.length()<10 || Integer.parseInt(s.substring(0,2))!=i+1)
        report += "Test11 failed for '$IncDate()'\r\n";
      // With step unit M the month advances: pass i must show month i+1 starting from 01.01.1970,
      // for example 01.04.1970 when i is 3.
      s = engine.generate(0,"$IncDate(DD.MM.YYYY,01.01.1970,1,M)");
      if(s.length()!=10 || Integer.parseInt(s.substring(3,5))!=i+1)
        report += "Test11 failed for '$IncDate(DD.MM.YYYY,01.01.1970,1,M)'\r\n";
      s = engine.generate(0,"$IncDate(DD.MM.YYYY,01.01.1970,1,Y)");
      if(s.length()!=10 || Integer.parseInt(s.substring(6,10))!=i+1970)
        report += "Test11 failed for '$IncDate(DD.MM.YYYY,01.01.1970,1,Y)'\r\n";
      // With a two-digit year format the year must read 70+i, which for the ten passes runs from
      // 70 to 79.
      s = engine.generate(0,"$IncDate(DD.MM.YY,01.01.70,1,Y)");
      if(s.length()!=8 || Integer.parseInt(s.substring(6,8))!=i+70)
        report += "Test11 failed for '$IncDate(DD.MM.YY,01.01.70,1,M)'\r\n";
      // With no step argument, the expected day 12+i shows a default step of one day. The year and
      // month must stay 2000 and 05, since 12+9 = 21 stays inside May.
      s = engine.generate(0,"$IncDate(YYYY/MM/DD,2000/05/12)");
      try
      { if(s.length()!=10 || Integer.parseInt(s.substring(8,10))!=i+12 || 
          Integer.parseInt(s.substring(0,4))!=2000 || Integer.parseInt(s.substring(5,7))!=5)
          report += "Test11 failed for '$IncDate(YYYY/MM/DD,1970/05/12)'\r\n";
      }catch(Exception ex){report += String.format("Test11 exception for '$IncDate(YYYY/MM/DD,2000/05/12)' [%s]\r\n",s);}
      s = engine.generate(0,"$IncDate(YYYY-mon-DD,2010-may-07)");
      try
      { int year = Integer.parseInt(s.substring(0,4));
        int day = Integer.parseInt(s.substring(9,11));
        String mon = s.substring(5,8);
        if(s.length()!=11 || day!=i+7 || year != 2010 || !mon.equals("may"))
          report += String.format("Test11 failed for '$IncDate(YYYY-mon-DD,2010-may-07)' [%s, %d, %d, '%s']\r\n",s,year, day, mon);
      }catch(Exception ex){report += String.format("Test11 exception for '$IncDate(YYYY-mon-DD,2010-may-07)' [%s]\r\n",s);}
      engine.stop();
    }
    report += "Test 11 passed\r\n";
  }
  
  /**
   * $IncChar() must stay within a..z, and $IncChar(A,Z) or $IncChar(c,g) within their bounds. With
   * a step of 2, the only valid values between c and g are c, e and g. stop is never called here,
   * so only the range is checked, not how far the character moves.
   */
  final void TestIncrementChar()throws ExpressionException
  { String s = null;
    engine.reset();
    engine.start("",0,this);
    for(int i=0; i<10; i++)
    { s = engine.generate(0,"$IncChar()");
      if(s.length()!=1 || s.charAt(0)<'a'||s.charAt(0)>'z')
        report += "Test11 failed for '$IncChar()'\r\n";
      s = engine.generate(1,"$IncChar(A,Z)");
      if(s.length()!=1 || s.charAt(0)<'A'||s.charAt(0)>'Z')
        report += "Test11 failed for '$IncChar(A,Z)'\r\n";
      s = engine.generate(2,"$IncChar(c,g)");
      if(s.length()!=1 || s.charAt(0)<'c'||s.charAt(0)>'g')
        report += "Test11 failed for '$IncChar(c,g)'\r\n";
      s = engine.generate(2,"$IncChar(c,g,2)");
      if(s.length()!=1 || (s.charAt(0)!='c'&&s.charAt(0)!='e'&&s.charAt(0)!='g'))
        report += "Test11 failed for '$IncChar(c,g,2)'\r\n";
    }
    report += "Test IncChar passed\r\n";
  }

  /**
   * $Rint() with no arguments must fall in 0..32000, and with two arguments it must fall between
   * them inclusive, including all-negative and mixed-sign ranges.
   */
  final void TestRandomInt()throws ExpressionException
  { String s = null;
    int val;
    // Collects each row's $Unique result so that later rows can be compared against all earlier
    // ones.
    Vector<Integer> nums = new Vector<Integer>();
    engine.reset();
    engine.start("",0,this);
    for(int i=0; i<10; i++)
    { s = engine.generate(0,"$Rint()");
      val = Integer.parseInt(s);
      if(val<0 || val>32000)
        report += "Test12 failed for '$Rint()'\r\n";
      s = engine.generate(1,"$Rint(5,25)");
      val = Integer.parseInt(s);
      if(val<5 || val>25)
        report += "Test12 failed for '$Rint(5,25)'\r\n";
      s = engine.generate(2,"$Rint(-15,-5)");
      val = Integer.parseInt(s);
      if(val<-15 || val>-5)
        report += "Test12 failed for '$Rint(-15,-5)'\r\n";
      s = engine.generate(3,"$Rint(-5,5)");
      val = Integer.parseInt(s);
      if(val<-5 || val>5)
        report += "Test12 failed for '$Rint(-5,5)'\r\n";
      // @GV1 and @GV2 resolve through resolve to 10 and 20, so the result must fall in 10..20.
      s = engine.generate(4,"$Rint(@GV1,@GV2)");
      val = Integer.parseInt(s);
      if(val<10 || val>20)
        report += String.format("Test12 failed for '$Rint(@GV1,@GV2)': '%s'\r\n",s);
      // $Unique must never repeat a value across rows. The range 10..20 holds 11 values, so the 10
      // rows here can always be satisfied. Each Integer is unboxed, so the comparison is by value.
      s = engine.generate(5,"$Unique($Rint(10,20))");
      val = Integer.parseInt(s);
      for(int j=0; j<nums.size(); j++)
        if(nums.get(j) == val)
        { report += "Test12 failed for '$Unique($Rint(10,20))'\r\n";
          break;
        }
      // The value is added even after a duplicate was found, so one repeated value shows up as a
      // failure only once per row.
      nums.add(val);
      engine.stop();
    }
    report += "Test 12 passed\r\n";
  }

  /**
   * $Rfloat() with no arguments must fall in 0..1000000. The other forms use the same inclusive
   * bounds as $Rint but return values that Double.parseDouble can read.
   */
  final void TestRandomFloat()throws ExpressionException
  { String s = null;
    double val;
    engine.reset();
    engine.start("",0,this);
    for(int i=0; i<10; i++)
    { s = engine.generate(0,"$Rfloat()");
      val = Double.parseDouble(s);
      if(val<0 || val>1000000)
        report += "Test13 failed for '$Rfloat()'\r\n";
      s = engine.generate(1,"$Rfloat(-15,-5)");
      val = Double.parseDouble(s);
      if(val<-15 || val>-5)
        report += "Test13 failed for '$Rfloat(-15,-5)'\r\n";
      s = engine.generate(2,"$Rfloat(5,25)");
      val = Double.parseDouble(s);
      if(val<5 || val>25)
        report += "Test13 failed for '$Rfloat(5,25)'\r\n";
      s = engine.generate(3,"$Rfloat(-5,5)");
      val = Double.parseDouble(s);
      if(val<-5 || val>5)
        report += "Test13 failed for '$Rfloat(-5,5)'\r\n";
      // $RFloat is spelled with a capital F here, unlike the other calls, and must still give a
      // value between @GV1 and @GV2, which resolve to 10 and 20.
      s = engine.generate(4,"$RFloat(@GV1,@GV2)");
      val = Double.parseDouble(s);
      if(val<10 || val>20)
        report += String.format("Test13 failed for '$Rfloat(@GV1,@GV2)': '%s'\r\n",s);
      engine.stop();
    }
    report += "Test 13 passed\r\n";
  }
  
  /**
   * $Rstring(min,max) must give a string whose length is between the two bounds inclusive. The
   * engine state is not reset here.
   */
  final void TestRandomString()throws ExpressionException
  { String s = null;
    for(int i=0; i<10; i++)
    { s = engine.generate(0,"$Rstring(5,10)");
      if(s.length()<5 || s.length()>10)
        report += "Test14 failed for '$Rstring(5,10)'\r\n";
    }
    report += "Test 14 passed\r\n";
  }   

  /**
   * $Rtime() uses a colon format, with the hour at offset 0 and the minute at offset 3. The hour
   * must be 0..23.
   */
  final void TestRandomTime()throws ExpressionException
  { String s = null;
    engine.reset();
    engine.start("",0,this);
    for(int i=0; i<10; i++)
    { s = engine.generate(0,"$Rtime()");
      int hours = Integer.parseInt(s.substring(0,2));
      int min = Integer.parseInt(s.substring(3,5));
      if(hours<0 || hours>23 || min<0 || min>60)
        report += "Test15 failed for '$Rtime()'\r\n";
      // The bounds 010000 and 100000 are read in the HHMMSS format, so the hour must be 1..10,
      // taken without colons from offsets 0-1 and 2-3.
      s = engine.generate(1,"$Rtime(HHMMSS,010000,100000)");
      hours = Integer.parseInt(s.substring(0,2));
      min = Integer.parseInt(s.substring(2,4));
      if(hours<=0 || hours>10 || min<0 || min>60)
        report += "Test15 failed for '$Rtime(HHMMSS,010000,100000)'\r\n";
      s = engine.generate(1,"$Rtime(HHmmSS,010000,100000)");
      hours = Integer.parseInt(s.substring(0,2));
      min = Integer.parseInt(s.substring(2,4));
      if(hours<=0 || hours>10 || min<0 || min>60)
        report += "Test15 failed for '$Rtime(HHmmSS,010000,100000)'\r\n";
      // An empty first argument keeps the default colon format. The bounds come from #LV3 and #LV4
      // through resolve (01:00:00 and 12:00:00), so the hour must be 1..12.
      s = engine.generate(2,"$Rtime(,#LV3,#LV4)");
      hours = Integer.parseInt(s.substring(0,2));
      min = Integer.parseInt(s.substring(3,5));
      if(hours<=0 || hours>12 || min<0 || min>60)
        report += String.format("Test15 failed for '$Rtime(,#LV3,#LV4)': '%s'\r\n",s);
      engine.stop();
    }
    report += "Test 15 passed\r\n";
  }
  
  /**
   * $Rdate() must give a DD.MM.YYYY date with a year from 1970 to 2050. With #LV1 and #LV2
   * (01.01.2000 to 31.12.2001), the year must be 2000 or 2001.
   */
  final void TestRandomDate()throws ExpressionException
  { String s = "";
    engine.reset();
    engine.start("",0,this);
    for(int i=0; i<10; i++)
    { s = engine.generate(0,"$Rdate()");
      int day = Integer.parseInt(s.substring(0,2));
      int mon = Integer.parseInt(s.substring(3,5));
      int year = Integer.parseInt(s.substring(6,10));
      if(day<=0 || day>31 || mon<=0 || mon>12 || year<1970 || year>2050)
      { report += "Test16 failed for '$RDate()' ";
        report += s;
        report += "\r\n";
      }
      s = engine.generate(0,"$Rdate(,#LV1,#LV2)");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(3,5));
      year = Integer.parseInt(s.substring(6,10));
      if(day<=0 || day>31 || mon<=0 || mon>12 || year<2000 || year>2001)
      { report += "Test16 failed for '$RDate(,#LV1,#LV2)' ";
        report += s;
        report += "\r\n";
      }
      // In the YYYYMMDD layout the year sits at offsets 0-3, the month at 4-5 and the day at 6-7.
      // The bounds restrict the year to 2000..2010.
      s = engine.generate(0,"$RDate(YYYYMMDD,20000101,20101231)");
      day = Integer.parseInt(s.substring(6,8));
      mon = Integer.parseInt(s.substring(4,6));
      year = Integer.parseInt(s.substring(0,4));
      if(day<=0 || day>31 || mon<=0 || mon>12 || year<2000 || year>2010)
        report += "Test16 failed for '$RDate(YYYYMMDD,20000101,20101231)'\r\n";
      s = engine.generate(0,"$RDate(DD.MM.YY,01.01.70,01.12.72)");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(3,5));
      year = Integer.parseInt(s.substring(6,8));
      if(day<=0 || day>31 || mon<=0 || mon>12 || year<70 || year>72)
        report += "Test16 failed for '$RDate(DD.MM.YY,01.01.70,01.12.72)'\r\n";
      engine.stop();
    }
    report += "Test 16 passed\r\n";
  }

  /**
   * A first argument of 1 makes $List return its items in order, wrapping around. With the six
   * items 0..5, pass i must give i%6, so pass 13 gives 1.
   */
  final void TestListSelection()throws ExpressionException
  { String s = null;
    int val = -1;
    engine.reset();
    engine.start("",0,this);
    for(int i=0; i<20; i++)
    { s = engine.generate(0,"$List(1,0,1,2,3,4,5)");
      // An empty result is not parsed, which avoids NumberFormatException. It is still reported,
      // because the next condition checks for empty output first.
      if(s.length()>0)val = Integer.parseInt(s);
	  if(s.length()==0 || val!=i%6)
        report += "Test17 failed for '$List(1,0,1,2,3,4,5)'\r\n";
      // With false as the first argument, only Y or N may come out, so the numbers 90 and 10 must
      // never appear as values.
      s = engine.generate(0,"$List(false,Y,90,N,10)");
      if(!s.equals("Y") && !s.equals("N"))
        report += "Test17 failed for '$List(false,Y,90,N,10)'\r\n";
      engine.stop();
    }
    report += "Test 17 passed\r\n";
  }
 
  /**
   * Columns Col1 and Col2 are registered only in the first pass because their registration lasts
   * across rows. Each later pass rewrites their values and reads them back by name.
   */
  final void TestColumnReferences()throws ExpressionException
  { String s = null;
    for(int i=0; i<20; i++)
    { if(i==0)engine.addColumn("Col1");
      s = engine.generate(0,"$Date(04.12.1967,DD.MM.YYYY)");
      int day = Integer.parseInt(s.substring(0,2));
      int mon = Integer.parseInt(s.substring(3,5));
      int year = Integer.parseInt(s.substring(6,10));
      if(day!=4 || mon!=12 || year!=1967)
        report += "Test18 failed for '$Date(04.12.1967,DD.MM.YYYY)'\r\n";
      if(i==0)engine.addColumn("Col2");
      // $Time keeps the HHMM layout, so the result must be exactly "0450". The variables day and
      // mon are reused here to hold the hour (04) and the minute (50).
      s = engine.generate(1,"$Time(0450,HHMM)");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(2,4));
      if(s.length()!=4 || day!=4 || mon!=50)
        report += "Test18 failed for '$Time(0450,HHMM)'\r\n";
      s = engine.generate(2,"$Time(0450,HHmm)");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(2,4));
      if(s.length()!=4 || day!=4 || mon!=50)
        report += "Test18 failed for '$Time(0450,HHmm)'\r\n";
      // A quoted column name must return the value stored under that name this row, whether it is
      // read directly, through $$(), or re-parsed by $Date or $Time.
      s = engine.generate(3,"@'Col1'");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(3,5));
      year = Integer.parseInt(s.substring(6,10));
      if(day!=4 || mon!=12 || year!=1967)
        report += "Test18 failed for @'Col1'\r\n";
      s = engine.generate(4,"$$(@'Col1')");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(3,5));
      year = Integer.parseInt(s.substring(6,10));
      if(day!=4 || mon!=12 || year!=1967)
        report += String.format("Test18 failed for $$(@'Col1'): '%s'\r\n",s);
      s = engine.generate(5,"$Date(@'Col1')");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(3,5));
      year = Integer.parseInt(s.substring(6,10));
      if(day!=4 || mon!=12 || year!=1967)
        report += "Test18 failed for $Date(@'Col1')\r\n";
      s = engine.generate(6,"@'Col2'");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(2,4));
      if(s.length()!=4 || day!=4 || mon!=50)
        report += "Test18 failed for @'Col2'\r\n";
      s = engine.generate(7,"$$(@'Col2')");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(2,4));
      if(s.length()!=4 || day!=4 || mon!=50)
        report += String.format("Test18 failed for $$(@'Col2'): '%s'\r\n",s);
      s = engine.generate(8,"$Time(@'Col2')");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(2,4));
      if(s.length()!=4 || day!=4 || mon!=50)
        report += "Test18 failed for $Time(@'Col2')\r\n";
      s = engine.generate(9,"$$($Time(@'Col2'))");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(2,4));
      if(s.length()!=4 || day!=4 || mon!=50)
        report += "Test18 failed for $$($Time(@'Col2'))\r\n";
      s = engine.generate(10,"$$(@'Col1'+365)");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(3,5));
      year = Integer.parseInt(s.substring(6,10));
      if(day!=4 || mon!=12 || year!=1968)
        report += String.format("Test18 failed for $$(@'Col1'+365): '%s'\r\n",s);
      engine.stop();
    }
    report += "Test 18 passed\r\n";
  }

  /**
   * Every pass registers columns "1" and "2" again and fills them with a random integer from -10
   * to 10 and the text NULL. The $if checks are one-sided: a failure is reported only when the
   * then-value 10 comes back while the condition is false for val.
   */
  final void TestConditionals()throws ExpressionException
  { String s = null;
    engine.reset();
    engine.start("",0,this);
    int val, res;
    for(int i=0; i<20; i++)
    { engine.addColumn("1");
      s = engine.generate(0,"$RInt(-10,10)");
      val = Integer.parseInt(s);
      if(val <-10 || val>10)
        report += String.format("Test19.2 failed for '$RInt(-10,10)' [%s]\r\n",s);
      engine.addColumn("2");
      // The backslash escapes the N, so column "2" holds the literal text NULL instead of a digit
      // followed by ULL.
      s = engine.generate(1,"\\NULL");
      s = engine.generate(2,"$if(@'1'=1,10,0)");
      res = Integer.parseInt(s);
      if(res==10 && val!=1)
        report += String.format("Test19.2 failed for '$if(@'1'=1,10,0)' [%s, %d]\r\n",s,val);
      s = engine.generate(3,"$if(@'1'>5,10,0)");
      res = Integer.parseInt(s);
      if(res==10 && val<=5)
        report += String.format("Test19.2 failed for '$if(@'1'>5,10,0)' [%s,%d]\r\n",s,val);
      s = engine.generate(4,"$if(5<=@'1',10,0)");
      res = Integer.parseInt(s);
      if(res==10 && val<5)
        report += String.format("Test19.2 failed for '$if(5<=@'1',10,0)' [%s,%d]\r\n",s,val);
      // Conditions can be combined with & and nested in parentheses. With val = 7, both parts hold
      // and 10 is expected, while val = 9 must give 0.
      s = engine.generate(5,"$if(((@'1'>5) & (@'1'<=8)),10,0)");
      res = Integer.parseInt(s);
      if(res==10 && (val<=5 || val>8))
        report += String.format("Test19.2 failed for '$if(((@'1'>5) & (@'1'<=8)),10,0)' [%s,%d]\r\n",s,val);
      // The then-value 1N is a template, so it gives "1" plus a random digit, for example "17". A
      // result of 10 or more therefore marks the then-branch.
      s = engine.generate(6,"$if(@'1'>'5',1N,0)");
      res = Integer.parseInt(s);
      if(res>=10 && val<=5)
        report += String.format("Test19.2 failed for '$if(@'1'>'5',1N,0)' [%s,%d]\r\n",s,val);
      // Column "2" always holds NULL, so this condition is always true and any result below 10
      // means the else-branch was wrongly taken.
      s = engine.generate(7,"$if(@'2'='NULL',1N,0)");
      res = Integer.parseInt(s);
      if(res<10)
        report += String.format("Test19.2 failed for '$if(@'2'=='NULL',1N,0)' [%s]\r\n",s);
      engine.stop();
    }
    report += "Test 19.2 passed\r\n";
  }

  
  /**
   * The first argument of $IfR acts as a percentage: 100 must always give the first value and 0
   * must always give the second. The escaped \N keeps the alternative as a literal N instead of a
   * digit.
   */
  final void TestIfRandom()throws ExpressionException
  { String s = null;
    int val;
    engine.reset();
    engine.start("",0,this);
    for(int i=0; i<20; i++)
    { s = engine.generate(0,"$IfR(10,Y,\\N)");
      if(!s.equals("N") && !s.equals("Y"))
        report += String.format("Test19 failed for '$IfR(10,Y,\\N)' [%s]\r\n",s);
      s = engine.generate(0,"$IfR(100,1,2)");
      val = Integer.parseInt(s);
      if(val!=1)
        report += "Test19 failed for '$IfR(100,1,2)'\r\n";
      s = engine.generate(0,"$IfR(0,1,2)");
      val = Integer.parseInt(s);
      if(val!=2)
        report += String.format("Test19 failed for '$IfR(0,1,2)': '%s'\r\n",s);
      engine.stop();
    }
    report += "Test 19 passed\r\n";
  }

  /**
   * A{5:10} gives 5 to 10 letters, so truncating to 4 must always leave exactly 4 characters.
   */
  final void TestTruncate()throws ExpressionException
  { String s = null;
    engine.reset();
    engine.start("",0,this);
    for(int i=0; i<20; i++)
    { s = engine.generate(0,"$Truncate(A{5:10},4)");
      if(s.length()!=4)
        report += "Test20 failed for '$Truncate(A{5:10},4)'\r\n";
      engine.stop();
    }
    report += "Test 20 passed\r\n";
  }

  /**
   * $Text(max) must give between 10 and max characters. The second argument selects a language
   * code or a phrase file given by absolute path.
   */
  final void TestTextLength()throws ExpressionException
  { String s = null;
    engine.reset();
    engine.start("",0,this);
    for(int i=0; i<20; i++)
    { s = engine.generate(0,"$Text(100)");
      int len = s.length();
      if(len<10 || len > 100)
        report += String.format("Test21 failed for '$Text(100)': '%s'\r\n",s);
      s = engine.generate(0,"$Text(100,DE)");
      len = s.length();
      if(len<10 || len > 100)
        report += String.format("Test21 failed for '$Text(100,DE)': '%s'\r\n",s);
      s = engine.generate(0,"$Text(100,D:\\dtm\\UnitTest\\files\\phrases.txt)");
      len = s.length();
      if(len<10 || len > 100)
        report += String.format("Test21 failed for '$Text(100,...)': '%s'\r\n",s);
      engine.stop();
    }
    report += "Test 21 passed\r\n";
  }

  /**
   * $Lib draws a value from a named built-in list. The character checks allow only letters plus
   * space, hyphen, apostrophe and period. A failure line is added for each bad character, so one
   * bad value can produce several lines.
   */
  final void TestLibraryLookup()throws ExpressionException
  { String s = null;
    engine.reset();
    engine.start("",0,this);
    for(int i=0; i<20; i++)
    { s = engine.generate(0,"$Lib(Cities)");
      if(s.length()<=0)
        report += String.format("Test22 failed for '$Lib(Cities)': '%s'\r\n",s);
      s= engine.generate(1,"$Upper($Lib(Cities))");
      for(int j=0; j<s.length(); j++)
        if((s.charAt(j)<'A' || s.charAt(j)>'Z') && s.charAt(j)!=' ' && s.charAt(j)!='-' && s.charAt(j)!='\'' && s.charAt(j)!='.')
          report += String.format("Test22 failed for '$Upper($Lib(Cities))': '%s'\r\n",s);
      s= engine.generate(2,"$Lower($Lib(Cities))");
      for(int j=0; j<s.length(); j++)
        if((s.charAt(j)<'a' || s.charAt(j)>'z') && s.charAt(j)!=' ' && s.charAt(j)!='-' && s.charAt(j)!='\'' && s.charAt(j)!='.')
          report += String.format("Test22 failed for '$Lower($Lib(Cities))': '%s'\r\n",s);
      s= engine.generate(3,"$Lib(Companies)");
      for(int j=0; j<s.length(); j++)
        if(!Character.isLetterOrDigit(s.charAt(j)) && s.charAt(j)!=' ' && s.charAt(j)!='-' && 
           s.charAt(j)!='\'' && s.charAt(j)!='(' && s.charAt(j)!=')'  && s.charAt(j)!='/'  && 
           s.charAt(j)!='.' && s.charAt(j)!='&' && s.charAt(j)!=',' && s.charAt(j)!='!'  && 
           s.charAt(j)!='"'  && s.charAt(j)!='*')
          report += String.format("Test22 failed for '$Lib(Companies)': '%s'\r\n",s);
      s= engine.generate(4,"$Lib(Countries)");
      for(int j=0; j<s.length(); j++)
        if(!Character.isLetter(s.charAt(j)) && s.charAt(j)!=' ' && s.charAt(j)!='-' && s.charAt(j)!='\''&& s.charAt(j)!='.'  && s.charAt(j)!=',' && s.charAt(j)!='(' && s.charAt(j)!=')')
          report += String.format("Test22 failed for '$Lib(Countries)': '%s'\r\n",s);
      // The third argument limits the length, so the result must be 1..10 characters. The later
      // form adds a filter condition on the State field.
      s = engine.generate(5,"$Lib(Cities,Name,10)");
      if(s.length()<=0 || s.length()> 10)
        report += String.format("Test22 failed for '$Lib(Cities,Name,10)': '%s'\r\n",s);
      s = engine.generate(6,"$Lib(Cities,Name,10,0,State='Ohio')");
      if(s.length()<=0 || s.length()> 10)
        report += String.format("Test22 failed for '$Lib(Cities,Name,10,0,State='Ohio')': '%s'\r\n",s);
      engine.stop();
    }
    report += "Test 22 passed\r\n";
  }

  
  /**
   * $Pattern must return the inner date unchanged in its own layout. $Format applies a
   * printf-style pattern, so 1 formatted with %04d gives "0001".
   */
  final void TestPatternAndSequence()throws ExpressionException
  { engine.reset();
    engine.start("",0,this);
    String s;
    for(int i=0; i<20; i++)
    { s = engine.generate(0,"$Pattern($Date(121180,DDMMYY))");
      if(!s.equals("121180"))
        report += "Test23 failed for '$Pattern($Date(121180,DDMMYY))'\r\n";
      s = engine.generate(0,"$Format($RInt(1,1),%04d)");
      if(!s.equals("0001"))
        report += String.format("Test23 failed for '$Format($RInt(1,1),{%04d})': '%s'\r\n",s);
      // $Seq(expr,10) repeats the inner value for 10 rows before evaluating it again. With $Inc()
      // inside, rows 0-9 give "1" and rows 10-19 give "2".
      s = engine.generate(0,"$Seq($Inc(),10)");
      if(!s.equals(i<10 ? "1" : "2"))
        report += "Test23 failed for '$Seq($Inc(),10)': (" + s + ")\r\n";
      engine.stop();
    }
    report += "Test 23 passed\r\n";
  }
  
  final void TestQuote()throws ExpressionException
  { engine.reset();
    engine.start("",0,this);
    String s;
    for(int i=0; i<20; i++)
    { s = engine.generate(0,"$Quote(N{=3})");
      if(s.length()!=5 || s.charAt(0)!='\'' || s.charAt(4)!='\'' || (Integer.parseInt(s.substring(1,4)) == 0 && !s.equals("'000'")))
        report += String.format("Test24 failed for '$Quote(N{=3})': '%s'\r\n",s);
      // The third argument replaces the quote character, so the same value must come out as |042|.
      s = engine.generate(0,"$Quote(N{=3},,|)");
      if(s.length()!=5 || s.charAt(0)!='|' || s.charAt(4)!='|'|| (Integer.parseInt(s.substring(1,4)) == 0 && !s.equals("|000|")))
        report += String.format("Test24 failed for '$Quote(N{=3},,|)': '%s'\r\n",s);
      // The escape turns \a into a literal a, and the embedded quote must be doubled. abc'f
      // becomes 'abc''f', eight characters with quotes at offsets 0, 4, 5 and 7.
      s = engine.generate(0,"$Quote(\\abc'f,,,1)");
      if(s.length()!=8 || s.charAt(0)!='\'' || s.charAt(7)!='\'' || s.charAt(5)!='\'' || s.charAt(4)!='\'')
        report += String.format("Test24 failed for '$Quote(abc'f,,,1)': '%s'\r\n",s);
      engine.stop();
    }
    report += "Test 24 passed\r\n";
  }

  /**
   * The file lookups read the same absolute-path text file. $File must return its tab-separated
   * line "1\t2\t3". $FileGroup(1,2,...) returns field 2 and keeps the line as group 1 for the
   * $Group calls that follow in the same row.
   */
  final void TestFileLookup()throws ExpressionException
  { engine.reset();
    engine.start("",0,this);
    String s;
    for(int i=0; i<20; i++)
    { s = engine.generate(0,"$File(D:\\dtm\\UnitTest\\files\\values.txt)");
      if(!s.equals("1\t2\t3"))
        report += "Test25 failed for '$File(...)'\r\n";
      s = engine.generate(1,"$FileGroup(1,2,D:\\dtm\\UnitTest\\files\\values.txt)");
      if(!s.equals("2"))
        report += String.format("Test25 failed for '$FileGroup(1,2,...)': '%s'\r\n",s);
      s = engine.generate(2,"$Group(1,1)\\@\\abc.com");
      if(!s.equals("1@abc.com"))
        report += String.format("Test25 failed for '$Group(1,1)\\@\\abc.com': '%s'\r\n",s);
      s = engine.generate(3,"$Group(1,3)");
      if(!s.equals("3"))
        report += String.format("Test25 failed for '$Group(1,3)': '%s'\r\n",s);
      engine.stop();
    }
    report += "Test 25 passed\r\n";
  }

  /**
   * Only lowercase hex digits and hyphens are accepted, and the first bad character adds one line
   * and stops the scan. The length and hyphen positions are not checked.
   */
  final void TestGuid()throws ExpressionException
  { engine.reset();
    engine.start("",0,this);
    String s;
    for(int i=0; i<20; i++)
    { s = engine.generate(0,"$GUID()");
      int len = s.length();
      char ch;
      for(int j=0; j<len; j++)
      { ch = s.charAt(j);
        if(ch=='-' || (ch>='a' && ch<='f') || (ch>='0' && ch<='9'))continue;
        report += "Test26 failed for '$GUID()'\r\n";
        break;
      }
      engine.stop();
    }
    report += "Test 26 passed\r\n";
  }

  final void TestToday()throws ExpressionException
  { engine.reset();
    engine.start("",0,this);
    String s;
    for(int i=0; i<20; i++)
    { Calendar today = Calendar.getInstance();
      s = engine.generate(0,"$Today()");
      int day = Integer.parseInt(s.substring(0,2));
      int mon = Integer.parseInt(s.substring(3,5));
      int year = Integer.parseInt(s.substring(6,10));
      if(today.get(Calendar.DATE)!=day || today.get(Calendar.MONTH)+1!=mon || today.get(Calendar.YEAR)!=year)
        report += String.format("Test27 failed for '$Today()': '%s'\r\n",s);
      s = engine.generate(1,"$Today(DD-MON-YYYY)");
      DateFields fields = new DateFields();
      // The DD-MON-YYYY result is parsed back with the engine's own parseDate into day, month and
      // year, instead of reading fixed substring offsets.
      PatternGenerator.parseDate(s,"DD-MON-YYYY", fields);
      if(today.get(Calendar.DATE)!=fields.day || today.get(Calendar.MONTH)+1!=fields.month || today.get(Calendar.YEAR)!=fields.year)
        report += String.format("Test27 failed for '$Today(DD-MON-YYYY)': '%s'\r\n",s);
      s = engine.generate(2,"$Today(YYYY/MM/DD)");
      day = Integer.parseInt(s.substring(8,10));
      mon = Integer.parseInt(s.substring(5,7));
      year = Integer.parseInt(s.substring(0,4));
      if(today.get(Calendar.DATE)!=day || today.get(Calendar.MONTH)+1!=mon || today.get(Calendar.YEAR)!=year)
        report += String.format("Test27 failed for '$Today(YYYY/MM/DD)': '%s'\r\n",s);
      // The variables day, mon and year are reused here for the hour, minute and second of the
      // HH:MM:SS result.
      s = engine.generate(3,"$Now(HH:MM:SS)");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(3,5));
      year = Integer.parseInt(s.substring(6,8));
      if(today.get(Calendar.HOUR_OF_DAY)!=day || today.get(Calendar.MINUTE)!=mon || today.get(Calendar.SECOND)!=year)
        report += String.format("Test27 failed for '$Now(HH:MM:SS)': '%s'\r\n",s);
      s = engine.generate(4,"$Now(HHMM)");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(2,4));
      if(today.get(Calendar.HOUR_OF_DAY)!=day || today.get(Calendar.MINUTE)!=mon)
        report += String.format("Test27 failed for '$Now(HHMM)': '%s'\r\n",s);
      s = engine.generate(5,"$Now(HH:mm:SS)");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(3,5));
      year = Integer.parseInt(s.substring(6,8));
      if(today.get(Calendar.HOUR_OF_DAY)!=day || today.get(Calendar.MINUTE)!=mon || today.get(Calendar.SECOND)!=year)
        report += String.format("Test27 failed for '$Now(HH:MM:SS)': '%s'\r\n",s);
      s = engine.generate(6,"$Now(HHmm)");
      day = Integer.parseInt(s.substring(0,2));
      mon = Integer.parseInt(s.substring(2,4));
      if(today.get(Calendar.HOUR_OF_DAY)!=day || today.get(Calendar.MINUTE)!=mon)
        report += String.format("Test27 failed for '$Now(HHMM)': '%s'\r\n",s);
      engine.stop();
    }
    report += "Test 27 passed\r\n";
  }
  
  /**
   * Reads column F1 of a spreadsheet sheet, and each value must be 1..9. An ExpressionException,
   * such as a missing file, becomes a single failure line instead of propagating. The "passed"
   * line is then skipped.
   */
  final void TestExcelSource()throws ExpressionException
  { engine.reset();
    engine.start("",0,this);
    String s = "";
    try
    { for(int i=0; i<20; i++)
      { s = engine.generate(0,"$MSExcel(D:\\dtm\\dg\\GenTmpl\\UnitTest\\Excel1.xls,Page1,F1)");
        int val = Integer.parseInt(s);
        if(val<=0 || val>9)
          report += String.format("Test28 failed for '$MSExcel(...)': %s\r\n",s);
        engine.stop();
      }
      report += "Test 28 passed\r\n";
    }catch(ExpressionException exc)
    { report += String.format("Test 28 failed [%s]\r\n",exc.message);
    }
  }

  /**
   * $MSExcelGroup stores F1, F2 and F3 of one row as group 1. The data is expected to hold F2 =
   * F1+10 and F3 = F1+20, so with F1 = 4 the two $Group calls must give 14 and 24.
   */
  final void TestExcelGroup()throws ExpressionException
  { engine.reset();
    engine.start("",0,this);
    String s = "";
    try
    { for(int i=0; i<20; i++)
      { s = engine.generate(0,"$MSExcelGroup(1,D:\\dtm\\dg\\GenTmpl\\UnitTest\\Excel1.xls,Page1,F1,F2,F3)");
        int ind = Integer.parseInt(s);
        if(ind<=0 || ind>9)
          report += String.format("Test29 failed for '$MSExcelGroup(...)': %s\r\n",s);
        s = engine.generate(1,"$Group(1,2)");
        if(ind+10!=Integer.parseInt(s))
          report += String.format("Test29 failed for '$Group(1,2)': %s - {1}\r\n",ind,s);
        s = engine.generate(2,"$Group(1,3)");
        if(ind+20!=Integer.parseInt(s))
          report += String.format("Test29 failed for '$Group(1,3)': %s - {1}\r\n",ind,s);
        engine.stop();
      }
      report += "Test 29 passed\r\n";
    }catch(ExpressionException exc)
    { report += String.format("Test 29 failed [%s]\r\n",exc.message);
    }
  }
  
  /**
   * Reads field F1 from a database file, and each value must be 1..9. Errors are caught the same
   * way as in the spreadsheet test.
   */
  final void TestAccessSource()throws ExpressionException
  { engine.reset();
    engine.start("",0,this);
    String s = "";
    try
    { for(int i=0; i<20; i++)
      { s = engine.generate(0,"$MSAccess(D:\\dtm\\dg\\GenTmpl\\UnitTest\\Test1.mdb,Table1,F1)");
        int val = Integer.parseInt(s);
        if(val<=0 || val>9)
          report += String.format("Test30 failed for '$MSAccess(...)': %s\r\n",s);
        engine.stop();
      }
      report += "Test 30 passed\r\n";
    }catch(ExpressionException exc)
    { report += String.format("Test 30 failed [%s]\r\n",exc.message);
    }
  }

  /**
   * Connects through the JDBC-ODBC bridge to the TestAccess data source. connect returns false on
   * failure, and getLastError supplies the reason. setRandomSource hands the open client to the
   * engine so that $Table and $Query can read from it.
   */
  final void TestTableQuery()throws ExpressionException
  { engine.reset();
    engine.start("",0,this);
    ConnectionSettings conn = new ConnectionSettings();
    JdbcClient client = new JdbcClient();
    conn.driver = "sun.jdbc.odbc.JdbcOdbcDriver";
    conn.url = "jdbc:odbc:TestAccess";
    if(!client.connect(conn))
      report += String.format("Test31 failed: no connection [%s]\r\n",client.getLastError());
    else
    { engine.setRandomSource(client);
      String s;
      for(int i=0; i<20; i++)
      { s = engine.generate(0,"$Table(Table1,F1)");
        int val = Integer.parseInt(s);
        if(val<=0 || val>9)
          report += String.format("Test31 failed for '$Table(Table1,F1)': %s\r\n",s);
        // A third argument of 1 makes $Table return the rows in order, so pass i must give i+1.
        // Only the first nine passes are checked, matching the 1..9 range used elsewhere.
        s = engine.generate(1,"$Table(Table1,F1,1)");
        int ind = Integer.parseInt(s);
        if((i<9) && (i + 1) != ind)
          report += String.format("Test31 failed for '$Table(Table1,F1,1)': %s\r\n",s);
        s = engine.generate(2,"$Table(Table1,F1,0,F1>5)");
        // This note is appended on every pass, whatever the filtered $Table call returned.
        report += "Where is not supported by Java edition\r\n";
        
        s = engine.generate(3,"$Query(select F1 from Table1)");
        val = Integer.parseInt(s);
        if(val<=0 || val>9)
          report += String.format("Test31 failed for '$Query(select F1 from Table1)': %s\r\n",s);
        // The driver and URL can also be given inline, in which case $Table uses them instead of
        // the client set above.
        s = engine.generate(4,"$Table(Table1,F1,,,sun.jdbc.odbc.JdbcOdbcDriver,jdbc:odbc:TestAccess)");
        val = Integer.parseInt(s);
        if(val<=0 || val>9)
          report += String.format("Test31 failed for '$Table(Table1,F1,,,TestAccess)': %s\r\n",s);
        engine.stop();
      }
      report += "Test 31 passed\r\n";
    }
  }
  
  /**
   * $TableGroup and $QueryGroup store F1..F3 of one row as groups 1 and 2. Each pair of $Group
   * calls must give F1+10 and F1+20, as in the spreadsheet group test.
   */
  final void TestTableGroup()throws ExpressionException
  { engine.reset();
    engine.start("",0,this);
    ConnectionSettings conn = new ConnectionSettings();
    JdbcClient client = new JdbcClient();
    conn.driver = "sun.jdbc.odbc.JdbcOdbcDriver";
    conn.url = "jdbc:odbc:TestAccess";
    if(!client.connect(conn))
      report += String.format("Test31 failed: no connection [%s]\r\n",client.getLastError());
    else
    { engine.setRandomSource(client);
      String s;
      for(int i=0; i<20; i++)
      { s = engine.generate(0,"$TableGroup(1,Table1,F1,F2,F3)");
        int ind = Integer.parseInt(s);
        if(ind<=0 || ind>9)
          report += String.format("Test32 failed for '$Table(1,Table1,F1,F2,F3)': %s\r\n",s);
        s = engine.generate(1,"$Group(1,2)");
        if(ind+10!=Integer.parseInt(s))
          report += String.format("Test32 failed for '$Group(1,2)': %s - {1}\r\n",ind,s);
        s = engine.generate(2,"$Group(1,3)");
        if(ind+20!=Integer.parseInt(s))
          report += String.format("Test32 failed for '$Group(1,3)': %s - {1}\r\n",ind,s);

        s = engine.generate(0,"$QueryGroup(2,(select F1,F2,F3 from Table1))");
        ind = Integer.parseInt(s);
        if(ind<=0 || ind>9)
          report += String.format("Test31 failed for '$QueryGroup(2,select F1,F2,F3 from Table1)': %s\r\n",s);
        s = engine.generate(1,"$Group(2,2)");
        if(ind+10!=Integer.parseInt(s))
          report += String.format("Test32 failed for '$Group(2,2)': %s - {1}\r\n",ind,s);
        s = engine.generate(2,"$Group(2,3)");
        if(ind+20!=Integer.parseInt(s))
          report += String.format("Test32 failed for '$Group(2,3)': %s - {1}\r\n",ind,s);
        engine.stop();
      }
      report += "Test 32 passed\r\n";
    }
  }

  /**
   * $TableGroupC carries its own driver and URL, so no client is set up here. An empty result maps
   * to 0, which fails the 1..9 check instead of throwing NumberFormatException.
   */
  final void TestTableGroupCount()throws ExpressionException
  { engine.reset();
    engine.start("",0,this);
    String s = "";
    try
    { for(int i=0; i<20; i++)
      { s = engine.generate(0,"$TableGroupC(3,sun.jdbc.odbc.JdbcOdbcDriver,jdbc:odbc:TestAccess,,Table1,F1,F2,F3)");
        int ind = s.length() > 0 ? Integer.parseInt(s) : 0;
        if(ind<=0 || ind>9)
          report += String.format("Test33 failed for '$TableGroupC(3,sun.jdbc.odbc.JdbcOdbcDriver,jdbc:odbc:TestAccess,,Table1,F1,F2,F3)': %s\r\n",s);
        s = engine.generate(1,"$Group(3,2)");
        if(ind+10!=(s.length() > 0 ? Integer.parseInt(s) : 0))
          report += String.format("Test33 failed for '$Group(3,2)': %s - {1}\r\n",ind,s);
        s = engine.generate(2,"$Group(3,3)");
        if(ind+20!=(s.length() > 0 ? Integer.parseInt(s) : 0))
          report += String.format("Test33 failed for '$Group(3,3)':%s - {1}\r\n",ind,s);
        engine.stop();
      }
      report += "Test 33 passed\r\n";
    }catch(ExpressionException exc)
    { report += String.format("Test 33 failed [%s]\r\n",exc.message);
    }
  }

  /**
   * $LibGroup keeps the Name and Code fields of one US_States entry as group 1. The Code must be
   * two characters and start with the same letter as the Name.
   */
  final void TestLibraryGroup()throws ExpressionException
  { engine.reset();
    engine.start("",0,this);
    String s;
    for(int i=0; i<20; i++)
    { s = engine.generate(0,"$LibGroup(1,US_States,Name,Code)");
      char ch = s.charAt(0);
      s = engine.generate(1,"$Group(1,2)");
      if(s.length()!=2 || ch!=s.charAt(0))
        report += String.format("Test34 failed for '$Group(1,2)': %s - {1}\r\n",ch,s);
      engine.stop();
    }
    report += "Test 34 passed\r\n";
  }

  /**
   * Reads the CategoryID values from an XML file, and each must be 1..8. An empty result maps to
   * 0, so it is reported rather than thrown.
   */
  final void TestXmlSource()throws ExpressionException
  { engine.reset();
    engine.start("",0,this);
    String s;
    for(int i=0; i<20; i++)
    { s = engine.generate(0,"$XML(D:\\dtm\\UnitTest\\files\\categories.xml,CategoryID)");
      int val = s.length() > 0 ? Integer.parseInt(s) : 0;
      if(val<=0 || val>8)
        report += String.format("Test36 failed for '$XML(...)': %s\r\n",s);
      engine.stop();
    }
    report += "Test 36 passed\r\n";
  }

  /**
   * Uses the overload of generate that takes no column index. The geometry functions must produce
   * text starting with POINT, STRINGLINE or POLYGON, and with the argument 2 that keyword must
   * start at offset 5.
   */
  final void TestGeography()throws ExpressionException
  { String s;
    for(int i=0; i<20; i++)
    { s = engine.generate("$Geography()");
      if(s.indexOf("POINT",0)!=0 && s.indexOf("STRINGLINE",0)!=0 && s.indexOf("POLYGON",0)!=0)
        report += String.format("Test37 failed for '$Geography()': %s\r\n",s);
      s = engine.generate(0,"$Geometry()");
      if(s.indexOf("POINT",0)!=0 && s.indexOf("STRINGLINE",0)!=0 && s.indexOf("POLYGON",0)!=0)
        report += String.format("Test37 failed for '$Geometry()': %s\r\n",s);
      s = engine.generate(0,"$Geometry(2)");
      if(s.indexOf("POINT",0)!=5 && s.indexOf("STRINGLINE",0)!=5 && s.indexOf("POLYGON",0)!=5)
        report += String.format("Test37 failed for '$Geometry(2)': %s\r\n",s);
    }
    report += "Test 37 passed\r\n";
  }

  /**
   * The literal * sits between two calls, so the result must read "3.14*" followed by an OCTET
   * value in 1..255. That value is parsed from offset 5.
   */
  final void TestCallConstants()throws ExpressionException
  { String s;
    for(int i=0; i<20; i++)
    { s = engine.generate(0,"$Call(PI)*$Call(OCTET)");
      int d = Integer.parseInt(s.substring(5));
      if(!s.substring(0,5).equals("3.14*") || d<=0 || d>=256)
        report += String.format("Test38 failed for '$Call(PI)*$Call(OCTET)': %s\r\n",s);
    }
    report += "Test 38 passed\r\n";
  }

  /**
   * $Regexp produces a string that matches the given regular expression. An unescaped dot must
   * give a letter, digit or underscore, while \. must give a period.
   */
  final void TestRegexp()throws ExpressionException
  { String s;
    engine.reset();
    engine.start("",0,this);
    for(int i=0; i<20; i++)
    { s = engine.generate(0,"$Regexp(.)");
      if(s.length()!=1 || (!Character.isLetterOrDigit(s.charAt(0)) && s.charAt(0)!='_'))
        report += String.format("Test39 failed for '$Regexp(.)': '%s'\r\n",s);
      s = engine.generate(1,"$Regexp(\\.)");
      if(s.length()!=1 || s.charAt(0)!='.')
        report += String.format("Test39 failed for '$Regexp(\\.)': '%s'\r\n",s);
      s = engine.generate(2,"$Regexp(\\d)");
      if(s.length()!=1 || !Character.isDigit(s.charAt(0)))
        report += String.format("Test39 failed for '$Regexp(\\d)': '%s'\r\n",s);
      s = engine.generate(3,"$Regexp([\\d])");
      if(s.length()!=1 || !Character.isDigit(s.charAt(0)))
        report += String.format("Test39 failed for '$Regexp([\\d])': '%s'\r\n",s);
      s = engine.generate(4,"$Regexp([xX])");
      if(s.length()!=1 || (s.charAt(0)!='x' && s.charAt(0)!='X'))
        report += String.format("Test39 failed for '$Regexp([xX])': '%s'\r\n",s);
      s = engine.generate(5,"$Regexp([0-9])");
      if(s.length()!=1 || !Character.isDigit(s.charAt(0)))
        report += String.format("Test39 failed for '$Regexp([0-9])': '%s'\r\n",s);
      // The back-reference \1 repeats the first captured digit, so the result must look like
      // "707": a digit, then 0, then the same digit.
      s = engine.generate(6,"$Regexp(([0-9])0\\1)");
      if(s.length()!=3 || !Character.isDigit(s.charAt(0)) || s.charAt(1)!='0' || s.charAt(0)!=s.charAt(2))
        report += String.format("Test39[%d] failed for '$Regexp(([0-9])0\\1)': '%s'\r\n",i,s);
      s = engine.generate(7,"$Regexp([0-9]{3})");
      if(s.length()!=3 || !Character.isDigit(s.charAt(0)) || !Character.isDigit(s.charAt(1)) || !Character.isDigit(s.charAt(2)))
        report += String.format("Test39 failed for '$Regexp([0-9]{3})': '%s'\r\n",s);
      // The open bounds {,3} and {3,} must cap the length at 3 and set a minimum of 3
      // respectively.
      s = engine.generate(8,"$Regexp([0-9]{,3})");
      if(s.length()>3)
        report += String.format("Test39 failed for '$Regexp([0-9]{,3})': '%s'\r\n",s);
      s = engine.generate(9,"$Regexp([0-9]{3,})");
      if(s.length()<3)
        report += String.format("Test39 failed for '$Regexp([0-9]{3,})': '%s'\r\n",s);
      s = engine.generate(10,"$Regexp([0-9]{3,8})");
      if(s.length()<3 || s.length()>8)
        report += String.format("Test39 failed for '$Regexp([0-9]{3,8})': '%s'\r\n",s);
      // The back-reference repeats the chosen alternative, so only "11" or "22" may come out.
      s = engine.generate(11,"$Regexp((1|2)\\1)");
      if(!s.equals("22") && !s.equals("11"))
        report += String.format("Test39 failed for '$Regexp((1|2)\\1)': '%s'\r\n",s);
      engine.stop();
    }
    report += "Test 39 passed\r\n";
  }
  
  /**
   * $ListPattern(10,expr) must draw from a pool of exactly 10 values made by expr. Over 100 rows
   * the set of distinct results must reach exactly 10.
   */
  final void TestListPattern()throws ExpressionException
  { engine.reset();
    engine.start("",0,this);
    Vector<String> vals = new Vector<String>();
    String s;
    String expr = "$ListPattern(10,$Rint(10,1000))";
    try
    { for(int i=0; i<100; i++)
      { s = engine.generate(0,expr);
        int d = Integer.parseInt(s);
        if(d<10 || d>1000)
        { report += String.format("Test 40 failed for '%s': '%s'\r\n",expr,s);
          break;
        }
        int j = 0;
        int size = vals.size();
        // A linear search: j reaches size only when s is not yet in vals, and only then is s
        // added.
        for(; j<size; j++)
          if(s.equals(vals.get(j)))
            break;
        if(j>=size) vals.add(s);
        engine.stop();
      }
      if(vals.size()!=10)
         report += String.format("Test 40 failed for '%s': vals=%d\r\n",expr,vals.size());
      report += "Test 40 passed\r\n";
    }catch(ExpressionException exc)
    { report += String.format("Test 40 failed [%s]\r\n",exc.message);
    }
  }

  /**
   * Columns COL1 and COL2 are registered once and then filled with 100 and 200 in each row before
   * the expression is evaluated. $Vars reads those column values, so $RInt must give 100..200.
   */
  final void TestVariables()throws ExpressionException
  { engine.reset();
    engine.start("",0,this);
    int d = 0;
    String s;
    String expr = "$RInt($Vars(@'COL1'),$Vars(@'COL2'))";
    try
    { for(int i=0; i<20; i++)
      { if(i==0)
        { engine.addColumn("COL1");
          engine.addColumn("COL2");
        }
        engine.generate(0,"100");
        engine.generate(1,"200");
        s = engine.generate(2,expr);
        d = s.length() > 0 ? Integer.parseInt(s) : 0;
        if(d<100 || d>200)
        { report += String.format("Test 41 failed for '%s': '%s'\r\n",expr,s);
          // The loop stops at the first failure, yet the "passed" line is still appended after the
          // failure line.
          break;
        }
        engine.stop();
      }
      report += "Test 41 passed\r\n";
    }catch(ExpressionException exc)
    { report += String.format("Test 41 failed [%s]\r\n",exc.message);
    }
  }

  /**
   * $ByExample builds a value shaped like its sample arguments. The samples Aaa, Bbb and Kkk must
   * give one capital letter followed by two lowercase letters.
   */
  final void TestByExample()throws ExpressionException
  { String s;
    engine.reset();
    engine.start("",0,this);
    String expr;
    try
    { for(int i=0; i<20; i++)
      { expr = "$ByExample(Aaa,Bbb,Kkk)";
        s = engine.generate(0,expr);
        char cap = s.charAt(0); char lower = s.charAt(1); char lower1 = s.charAt(2);
        if(s.length()!=3 || cap<'A' || cap>'Z' || lower<'a' || lower>'z' || lower1<'a' || lower1>'z')
          report += String.format("Test42 failed for '%s': %s' [%d]\r\n",expr,s,i);
        // Samples of 2 to 4 digits must give 2 to 4 characters, and the first two must be digits.
        expr = "$ByExample(12,123,3246)";
        s = engine.generate(1,expr);
        char d1 = s.charAt(0); char d2 = s.charAt(1);
        if(s.length()<2 || s.length()>4 || !Character.isDigit(d1) || !Character.isDigit(d2))
          report += String.format("Test42 failed for '%s': '%s'\r\n",expr,s);
        // Positions that agree across all samples stay fixed: A at offset 0 and C at offset 5.
        // Offsets 2 and 3 must be digits, while offset 1 (- or .) and offset 4 may vary.
        expr = "$ByExample(A-12BC,A.23HC,A-88YC)";
        s = engine.generate(2,expr);
        if(s.length()!=6 || s.charAt(0)!='A' || s.charAt(5)!='C' || !Character.isDigit(s.charAt(2)) || !Character.isDigit(s.charAt(3)))
          report += String.format("Test42 failed for '%s': '%s'\r\n",expr,s);
        engine.stop();
      }
      report += "Test 42 passed\r\n";
    }catch(ExpressionException exc)
    { report += String.format("Test 42 failed [%s]\r\n",exc.message);
    }
  }

  /**
   * The loop makes a single pass. Both remote reads must return a two-character value ending in
   * '0'. \| passes a literal pipe as the field separator of the group file.
   */
  final void TestWebData()throws ExpressionException
  { String s;
    engine.reset();
    engine.start("",0,this);
    String expr;
    for(int i=0; i<1; i++)
    { expr = "$WebFile(http://www.datagen.example/data/test1.txt)";
      s = engine.generate(0,expr);
      if(s.length()!=2 || s.charAt(1)!='0')
        report += String.format("Test43 failed for '$WebFile(...)': '%s'\r\n",s);
      expr = "$WebFileGroup(1,2,http://www.datagen.example/data/test2.txt,0,0,\\|)";
      s = engine.generate(1,expr);
      if(s.length()!=2 || s.charAt(1)!='0')
        report += String.format("Test43 failed for '$WebFileGroup(1,2,http://datagen.example/data/test2.txt,0,0,|)': '%s'\r\n",s);
    }
    report += "Test Webdata passed\r\n";
  }

  /**
   * Column F1 is filled with "3" first, so @'F1' can be read by the third $Case. A value with no
   * matching key falls through to the unpaired last argument.
   */
  final void testCase() throws ExpressionException
  {
      String s;
      engine.reset();
      engine.start("", 0, this);
      String expr;
      for (int i = 0; i <= 0; ++i) {
          engine.addColumn("F1");
          s = engine.generate(0, "3");
          // The selector 5 matches the key 5, so the result must be "five". This list has no
          // default entry.
          expr = "$Case(5, 1:one, 2:two, 3:three, 4:four, 5:five)";
          s = engine.generate(1, expr);
          if (!s.equals("five")) {
              report += String.format("Test failed for 'case1': '%s'\r\n", s);
          }
          // The selector 0 matches no key, so the trailing "unknown" must be returned.
          expr = "$Case(0, 1:one, 2:two, 3:three, 4:four, 5:five, unknown)";
          s = engine.generate(2, expr);
          if (!s.equals("unknown")) {
              report += String.format("Test failed for 'case2': '%s'\r\n", s);
          }
          expr = "$Case(@'F1', 1:one, 2:two, 3:three, 4:four, 5:five, unknown)";
          s = engine.generate(3, expr);
          if (!s.equals("three")) {
              report += String.format("Test failed for 'case3': '%s'\r\n", s);
          }
          // The selector can itself be an expression: $$(1+2) evaluates to 3 and selects "three".
          expr = "$Case($$(1+2), 1:one, 2:two, 3:three, 4:four, 5:five, unknown)";
          s = engine.generate(4, expr);
          if (!s.equals("three")) {
              report += String.format("Test failed for 'case4': '%s'\r\n", s);
          }
          engine.stop();
      }
      report += "Test 'Case' passed\r\n";
  }
  
  }
