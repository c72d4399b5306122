/*
 * Implements a DATEADD formatter. evaluate reads a date part name, a signed integer and a datetime
 * string, and looks the part name up in the shared partAliases table. It then shifts the parsed
 * DateTimeValue by that unit and returns it, either through toString or through the optional
 * fourth-parameter format. Quarter and week become months and days (times 3 and 7), while day of
 * year and weekday act the same as day. A wrong argument count, a non-integer number, an
 * unparsable date, an unknown part, and the microsecond or nanosecond part all end in an exception
 * built by ErrorFactory.
 */
package IxveZo;

import java.util.Hashtable;

public class DateAddFunction extends SqlFunctionBase implements Formatter {

  /**
   * Unit codes used as switch labels in evaluate; the values only need to be distinct, because
   * callers reach them only through partAliases.
   */
  private final static int YEAR = 0;
  private final static int QUARTER = 1;
  private final static int MONTH = 2;
  private final static int DAY_OF_YEAR = 3;
  private final static int DAY = 4;
  private final static int WEEK = 5;
  private final static int WEEKDAY = 6;
  private final static int HOUR = 7;
  private final static int MINUTE = 8;
  private final static int SECOND = 9;
  private final static int MILLISECOND = 10;
  private final static int MICROSECOND = 11;
  private final static int NANOSECOND = 12;

  /**
   * Maps part names and abbreviations to unit codes, and several aliases share one code, e.g. "yy"
   * and "yyyy" both give YEAR. Every key must be lowercase, because evaluate lowercases its input
   * before the lookup. The values are autoboxed Integers, which evaluate unboxes.
   */
  private static Hashtable partAliases = new Hashtable();
  static {
    partAliases.put("year", YEAR);
    partAliases.put("yy", YEAR);
    partAliases.put("yyyy", YEAR);
    partAliases.put("quarter", QUARTER);
    partAliases.put("qq", QUARTER);
    partAliases.put("q", QUARTER);
    partAliases.put("month", MONTH);
    partAliases.put("mm", MONTH);
    partAliases.put("m", MONTH);
    partAliases.put("dayofyear", DAY_OF_YEAR);
    partAliases.put("dy", DAY_OF_YEAR);
    // "y" maps to day of year, not to year, so "y" with number 5 adds five days.
    partAliases.put("y", DAY_OF_YEAR);
    partAliases.put("day", DAY);
    partAliases.put("dd", DAY);
    partAliases.put("d", DAY);
    partAliases.put("week", WEEK);
    partAliases.put("wk", WEEK);
    partAliases.put("ww", WEEK);
    partAliases.put("weekday", WEEKDAY);
    partAliases.put("dw", WEEKDAY);
    partAliases.put("hour", HOUR);
    partAliases.put("hh", HOUR);
    partAliases.put("minute", MINUTE);
    partAliases.put("mi", MINUTE);
    partAliases.put("n", MINUTE);
    partAliases.put("second", SECOND);
    partAliases.put("ss", SECOND);
    partAliases.put("s", SECOND);
    partAliases.put("millisecond", MILLISECOND);
    partAliases.put("ms", MILLISECOND);
    partAliases.put("microsecond", MICROSECOND);
    partAliases.put("mcs", MICROSECOND);
    partAliases.put("nanosecond", NANOSECOND);
    partAliases.put("ns", NANOSECOND);

  }

  public String getDescription() {
    return "<rsb:info title='DATEADD (datepart , number , date [, dateformat])' desc='Returns the datetime value that results from adding the specified number (a signed integer) to the specified date part of the date.'><ns prefix=SqlDate         name=http://www.formatters.example/formatters/string /><input name='datepart' desc='The part of the date to add the specified number to. The valid values and abbreviations are year (yy, yyyy), quarter (qq, q), month (mm, m), dayofyear (dy, y), day (dd, d), week (wk, ww), weekday (dw), hour (hh), minute (mi, n), second (ss, s), and millisecond (ms).' req=true/><input name='number' desc='The number to be added.' req=true/><input name='date' desc='The expression of the datetime data type.' /><input name='dateformat' desc='The optional output date format.' /><output desc='The new date.' xs:type='date'/></rsb:info>";
  }

  @Override
  public String evaluate(String[] parameters) throws QbException {

    // Only 3 or 4 parameters are accepted: part, number, date and an optional format; a count
    // outside that range raises an error.
    if (parameters.length < 3) {
      throw ErrorFactory.create(StringUtil.nameOf(this), "You must set one parameter.", new Object []{});
    } else if (parameters.length > 4) {
      throw ErrorFactory.create(StringUtil.nameOf(this), "You must set one parameter.", new Object []{});
    }
    int number = 0;
    try {
      // Integer.parseInt rejects decimals and values outside int range, e.g. "1.5" or
      // "3000000000"; any such failure is reported with the raw text.
      number = Integer.parseInt(parameters[1]);
    } catch (Exception exc) {
      throw ErrorFactory.create(StringUtil.nameOf(this), "You must provide an integer. Provided [{0}].", new Object []{parameters[1]});
    }
    DateTimeValue now;
    try {
      // A parse failure of any kind is rewrapped with the original string, so the caller sees what
      // was given.
      now = DateTimeValue.parse(parameters[2]);
    } catch (Exception ex) {
      throw ErrorFactory.create(StringUtil.nameOf(this), "The value is not a valid datetime. Provided [{0}].", new Object []{parameters[2]});
    }

    String format =  null;
    if (parameters.length > 3)
      format = parameters[3];

    // A null part becomes "", which is not a key, so it falls through to the default error.
    String partString = parameters[0] != null ? parameters[0].toLowerCase() : "";
    // -1 matches no case label, so an unknown part reaches the default branch.
    int partValue = -1;
    if (partAliases.containsKey(partString)) partValue = ((Integer)partAliases.get(partString)).intValue();
    
    switch (partValue) {

      case YEAR:
        now.addYears(number);
        break;
      case QUARTER:
        // e.g. "q" with number 2 adds 6 months.
        now.addMonths(3 * number);
        break;
      case MONTH:
        now.addMonths(number);
        break;
      case DAY_OF_YEAR:
        now.addDays(number);
        break;
      // Weekday adds whole days, exactly like day.
      case WEEKDAY:
        now.addDays(number);
        break;
      case DAY:
        now.addDays(number);
        break;
      case WEEK:
        // e.g. "wk" with number -1 subtracts 7 days.
        now.addDays(7 * number);
        break;
      case HOUR:
        now.addHours(number);
        break;
      case MINUTE:
        now.addMinutes(number);
        break;
      case SECOND:
        now.addSeconds(number);
        break;
      case MILLISECOND:
        now.addMilliseconds(number);
        break;
      case MICROSECOND:
        throw ErrorFactory.create("dateadd", "Microsecond is not yet supported.", new Object []{});
      case NANOSECOND:
        throw ErrorFactory.create("dateadd", "Nanosecond is not yet supported.", new Object []{});
      default:
        throw ErrorFactory.create("dateadd", "Invalid date part string [{0}].", new Object []{partString});

    }

    // With no fourth parameter, the result uses DateTimeValue's default string form.
    if (format == null) {
      return now.toString();
    } else {
      return now.format(format);
    }
  }

}
