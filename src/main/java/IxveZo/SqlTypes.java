/*
 * Converts between type names, java.sql.Types numbers and the column type codes below, and moves
 * single values into and out of a binary row form. Text values pass through parseValue before
 * writeValue encodes them, so each boxed type that parseValue returns must match the cast
 * writeValue applies to it; readValue decodes the same layouts. The parse helpers never throw: bad
 * or null input yields the caller's default, and dates fall back to EPOCH_DATE.
 */
package IxveZo;

import java.io.IOException;

class SqlTypes {

  public static final int TYPE_DECIMAL = 0;
  public static final int TYPE_TINY = 1;
  public static final int TYPE_SHORT = 2;
  public static final int TYPE_LONG = 3;
  public static final int TYPE_FLOAT = 4;
  public static final int TYPE_DOUBLE = 5;
  public static final int TYPE_NULL = 6;
  public static final int TYPE_TIMESTAMP = 7;
  public static final int TYPE_LONGLONG = 8;
  public static final int TYPE_INT24 = 9;
  public static final int TYPE_DATE = 10;
  public static final int TYPE_TIME = 11;
  public static final int TYPE_DATETIME = 12;
  public static final int TYPE_YEAR = 13;
  public static final int TYPE_NEWDATE = 14;
  public static final int TYPE_VARCHAR = 15;
  public static final int TYPE_BIT = 16;
  public static final int TYPE_NEWDECIMAL = 246;
  public static final int TYPE_ENUM = 247;
  public static final int TYPE_SET = 248;
  public static final int TYPE_TINY_BLOB = 249;
  public static final int TYPE_MEDIUM_BLOB = 250;
  public static final int TYPE_LONG_BLOB = 251;
  public static final int TYPE_BLOB = 252;
  public static final int TYPE_VAR_STRING = 253;
  public static final int TYPE_STRING = 254;
  public static final int TYPE_GEOMETRY = 255;

  public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

  public static final DateValue EPOCH_DATE = new DateValue(1970, 1, 1, 0, 0, 0);

  /**
   * The name is upper-cased and a leading "SYSTEM." is cut off, so "System.Int32" and "int32" both
   * give "int(11)"; null and unknown names give "TEXT".
   */
  public static String toSqlTypeName(String typeName, int bufferSize, Boolean useTextType) {

    String code = (typeName == null) ? "" : typeName.toUpperCase();
    if (code.startsWith("SYSTEM.")) {
      code = code.substring(7);
    }

    if (code.equals("STRING")) {
      // useTextType is unboxed here, so it must be non-null for string types; ("string", 512,
      // true) still gives "varchar(512)", while ("string", 513, true) gives "TEXT".
      if (useTextType && bufferSize > 512) {
        return "TEXT";
      } else {
        return String.format("varchar(%d)", bufferSize);
      }
    } else if (code.equals("DOUBLE")) {
      return "double(10, 5)";
    } else if (code.equals("DECIMAL")) {
      return "decimal(10,5)";
    } else if (code.equals("INT") || code.equals("INT32") || code.equals("INTEGER") || code.equals("LONG")) {
      return "int(11)";
    } else if (code.equals("DATE")) {
      return "date";
    } else if (code.equals("DATETIME")) {
      return "datetime";
    } else if (code.equals("BOOLEAN") || code.equals("BOOL")) {
      return "TINYINT(1)";
    }

    return "TEXT";
  }

  /**
   * Returns the bare type name, writes the first size into bufferSize[0] and the second into
   * bufferSize[1], and uses -1 for none, e.g. DOUBLE gives "double" with {10, 5}. The array needs
   * at least two slots and rsbType must be non-null. Unknown names, including BOOL, return "TEXT"
   * and leave the array untouched.
   */
  public static String toSqlTypeNameWithSize(String rsbType, int[] bufferSize) {

    String rType = rsbType.toUpperCase();
    if (rType.startsWith("SYSTEM.")) {
      rType = rType.substring(7);
    }

    if (rType.equals("STRING")) {
      bufferSize[0] = -1; 
      bufferSize[1] = -1;
      return "varchar";
    } else if (rType.equals("DOUBLE")) {
      bufferSize[0] = 10;
      bufferSize[1] = 5;	
      return "double";
    } else if (rType.equals("DECIMAL")) {
      bufferSize[0] = 10;
      bufferSize[1] = 5;	
      return "decimal";
    } else if (rType.equals("INT") || rType.equals("INT32") || rType.equals("INTEGER") || rType.equals("LONG")) {
      bufferSize[0] = 10;
      bufferSize[1] = 0;
      return "int";
    } else if (rType.equals("DATE")) {
      bufferSize[0] = -1;
      bufferSize[1] = -1;
      return "date";
    } else if (rType.equals("DATETIME")) {
      bufferSize[0] = -1;
      bufferSize[1] = -1;
      return "datetime";
    } else if (rType.equals("BOOLEAN")) {
      bufferSize[0] = 1;
      bufferSize[1] = -1;
      return "TINYINT";
    }

    return "TEXT";
  }

  /**
   * Returns one of this class's TYPE_ codes rather than a java.sql.Types value. LONG maps to
   * TYPE_LONGLONG (8), while INT, INT32 and INTEGER map to TYPE_LONG (3); BOOL and unknown names
   * give TYPE_VAR_STRING.
   */
  public static int toJdbcType(String rsbType)
  {
    String rType = rsbType.toUpperCase();
    if (rType.startsWith("SYSTEM.")) {
      rType = rType.substring(7);
    }

    if (rType.equals("STRING")) {
      return TYPE_VAR_STRING;
    } else if (rType.equals("DOUBLE")) {
      return TYPE_DOUBLE;
    } else if (rType.equals("DECIMAL")) {
      return TYPE_NEWDECIMAL;
    } else if (rType.equals("INT") || rType.equals("INT32") || rType.equals("INTEGER")) {
      return TYPE_LONG;
    } else if (rType.equals("LONG")) {
      return TYPE_LONGLONG;
    } else if (rType.equals("DATE")) {
      return TYPE_DATE;
    } else if (rType.equals("DATETIME")) {
      return TYPE_DATETIME;
    } else if (rType.equals("BOOLEAN")) {
      return TYPE_TINY;
    }
    return TYPE_VAR_STRING;
  }

  /** The MySQL type code of a java.sql.Types type. */
  public static int fromJdbcType(int jdbcType) {
    switch (jdbcType) {
      case java.sql.Types.INTEGER: return TYPE_LONG;
      case java.sql.Types.BIGINT: return TYPE_LONGLONG;
      case java.sql.Types.DECIMAL: case java.sql.Types.NUMERIC: return TYPE_NEWDECIMAL;
      case java.sql.Types.DOUBLE: return TYPE_DOUBLE;
      case java.sql.Types.DATE: return TYPE_DATE;
      case java.sql.Types.TIMESTAMP: return TYPE_DATETIME;
      case java.sql.Types.BOOLEAN: case java.sql.Types.BIT: return TYPE_TINY;
      // Any JDBC type not listed, such as VARCHAR or CLOB, maps to TYPE_VAR_STRING (253).
      default: return TYPE_VAR_STRING;
    }
  }

  public static void writeValue(int fieldType, BinaryWriter writer,
      int fieldSize, String value) throws IOException {

    try {
      // Parsing happens before the switch, so text that does not parse is written as the type's
      // default: "abc" for TYPE_LONG goes out as int 0, and for a date type it goes out as
      // EPOCH_DATE.
      Object objValue = parseValue(fieldType, value);
      switch (fieldType) {
        case TYPE_LONGLONG:
          writer.writeLong((Long) objValue);
          break;
        case TYPE_LONG:
          writer.writeInt((Integer) objValue);
          break;
        case TYPE_SHORT:
          writer.writeShort((Short) objValue);
          break;
        case TYPE_TINY:
          writer.writeByte((Byte) objValue);
          break;
        case TYPE_DECIMAL:
        case TYPE_NEWDECIMAL:
          // a decimal goes out as its text
          writer.writeString(value, fieldSize);
          break;
        case TYPE_INT24:
          // INT24 is parsed here directly because parseValue has no case for it and returns null.
          writer.writeInt(parseInt(value, 0));
          break;
        case TYPE_DOUBLE:
          writer.writeDouble((Double) objValue);
          break;
        case TYPE_FLOAT:
          writer.writeFloat((Float) objValue);
          break;
        case TYPE_NULL:
          break;
        case TYPE_TIMESTAMP:
        case TYPE_DATETIME:
          DateValue date0 = (DateValue) objValue;

          // The leading byte counts the bytes that follow: 2 for the year, 1 each for month, day,
          // hour, minute and second, and 4 for microseconds, 11 in all.
          writer.writeByte(11);
          writer.writeShort(date0.getYear());
          writer.writeByte(date0.getMonth());
          writer.writeByte(date0.getDay());
          writer.writeByte(date0.getHour());
          writer.writeByte(date0.getMinute());
          writer.writeByte(date0.getSecond());
          writer.writeInt(date0.getMicrosecond());
          break;
        case TYPE_DATE:
          DateValue date1 = (DateValue) objValue;

          // Length 4 covers the two-byte year plus one byte each for month and day.
          writer.writeByte(4);
          writer.writeShort(date1.getYear());
          writer.writeByte(date1.getMonth());
          writer.writeByte(date1.getDay());
          break;
        case TYPE_YEAR:
          writer.writeShort(parseShort(value, (short)0));
          break;
        case TYPE_TIME:
          DateValue date2 = (DateValue) objValue;
          // Length 12 is the five zero bytes that readValue skips as sign and days, three bytes
          // for hour, minute and second, and four for microseconds.
          writer.writeByte(12);
          writer.writeBytes(new byte[5]);
          writer.writeByte(date2.getHour());
          writer.writeByte(date2.getMinute());
          writer.writeByte(date2.getSecond());
          writer.writeInt(date2.getMicrosecond());
          break;
        case TYPE_STRING:
        case TYPE_VAR_STRING:
        case TYPE_VARCHAR:
          writer.writeString((String) objValue, fieldSize);
          break;
        case TYPE_BIT:
          // BIT columns are described to the client as LONG
          writer.writeInt(value.equalsIgnoreCase("true") || value.equals("1") ? 1 : parseInt(value, 0));
          break;
        default:
          // ENUM, SET, the BLOB types and NEWDATE go out as text
          writer.writeString(value, fieldSize);
      }
    }
    catch (IOException ex)
    {
      throw ex;
    }
  }

  public static Object readValue(int fieldType, RowReader reader, int fieldSize) throws IOException {
    try
    {
      switch (fieldType) {
        case TYPE_LONGLONG:
          return reader.readLong();
        case TYPE_LONG:
          return reader.readInt();
        case TYPE_SHORT:
          return reader.readShort();
        case TYPE_TINY:
          return reader.readByte();
        case TYPE_DECIMAL:
        case TYPE_NEWDECIMAL:
          // The text is trimmed before BigDecimal parses it; text that is not a number throws
          // NumberFormatException, which the IOException handler does not catch.
          return new java.math.BigDecimal(reader.readString(fieldSize).trim());
        case TYPE_INT24:
          return reader.readInt();
        case TYPE_DOUBLE:
          return reader.readDouble();
        case TYPE_FLOAT:
          return reader.readFloat();
        case TYPE_NULL:
          return null;
        case TYPE_TIMESTAMP:
        case TYPE_DATETIME:
        case TYPE_DATE:
          {
            // length 0 (a zero date), 4 (the date), 7 (and the time) or 11 (and microseconds)
            int len = reader.readByte();
            // A zero length reads nothing more and yields null; a TYPE_DATE result drops any time
            // bytes that were present.
            if (len == 0) return null;
            int year = reader.readShort();
            int month = reader.readByte();
            int day = reader.readByte();
            int hour = len >= 7 ? reader.readByte() : 0;
            int min = len >= 7 ? reader.readByte() : 0;
            int sec = len >= 7 ? reader.readByte() : 0;
            if (len >= 11) reader.readInt(); // microseconds, not kept
            return fieldType == TYPE_DATE ? new DateValue(year, month, day) : new DateValue(year, month, day, hour, min, sec);
          }
        case TYPE_YEAR:
          return reader.readShort();
        case TYPE_TIME:
          {
            // length 0, 8 (sign, days, h, m, s) or 12 (and microseconds)
            int len = reader.readByte();
            // Times come back as a DateValue on the same day as EPOCH_DATE; the day count in the
            // skipped bytes is lost, and length 0 gives midnight.
            if (len == 0) return new DateValue(1970, 1, 1, 0, 0, 0);
            reader.skip(5); // sign and days
            int h = reader.readByte();
            int m = reader.readByte();
            int s = reader.readByte();
            if (len >= 12) reader.readInt(); // microseconds, not kept
            return new DateValue(1970, 1, 1, h, m, s);
          }
        case TYPE_STRING:
        case TYPE_VAR_STRING:
        case TYPE_VARCHAR:
        case TYPE_BLOB:
        case TYPE_TINY_BLOB:
        case TYPE_MEDIUM_BLOB:
        case TYPE_LONG_BLOB:
        case TYPE_ENUM:
        case TYPE_SET:
          return reader.readString(fieldSize);
        case TYPE_BIT:
          {
            long bits = 0;
            // The length prefix gives the byte count, and the bytes are joined most significant
            // first, so bytes 0x01 0x02 yield (1 << 8) | 2 = 258; the mask stops negative bytes
            // from sign-extending.
            for (byte b : reader.readBytes((int) reader.readLength())) bits = bits << 8 | (b & 0xFF);
            return bits;
          }
        default:
          // NEWDATE, GEOMETRY and any unknown code read nothing and return null.
          return null;
      }
    }
    catch (IOException ex)
    {
      throw ex;
    }
  }

  public static String formatValue(int fieldType, String value) throws QbException {
    if (value == null) {
      return null;
    }

    // Empty text counts as no value, except for the three string types, which return "" as is.
    if (value.length() <= 0 && fieldType != TYPE_STRING && fieldType != TYPE_VAR_STRING && fieldType != TYPE_VARCHAR) {
      return null;
    }

    switch (fieldType) {
      case TYPE_BIT:
        // Only "true" or "1", ignoring case, map to "1"; anything else, such as "yes", gives "0".
        return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1") ? "1" : "0");
      case TYPE_DATETIME:
        // Text that DateValue cannot parse is formatted from EPOCH_DATE instead of failing.
        return parseDate(value, null, EPOCH_DATE).toDateTimeString();
      case TYPE_DATE:
        return parseDate(value, null, EPOCH_DATE).toDateString();
      default:
        // TIMESTAMP, TIME and all other types return the text unchanged.
        return value;
    }
  }

  public static Object parseValue(int fieldType, String value) {

    // Each boxed result must match writeValue's cast for the same code: long for LONGLONG, int for
    // LONG, short for SHORT, byte for TINY. DECIMAL, NULL, BIT and types without a case return
    // null, and writeValue does not use the result for those.
    switch (fieldType) {
      case TYPE_LONGLONG: 
        return parseLong(value, 0);
      case TYPE_LONG:
        return parseInt(value, 0);
      case TYPE_SHORT:
        return parseShort(value, (short)0);
      case TYPE_TINY:
        return parseByte(value, (byte)0);
      case TYPE_DECIMAL:
      case TYPE_NEWDECIMAL:
        return null;
      case TYPE_DOUBLE:
        return parseDouble(value, 0.0);
      case TYPE_FLOAT:
        return parseFloat(value, 0);
      case TYPE_NULL:
        return null;
      case TYPE_TIMESTAMP:
      case TYPE_DATETIME:
      case TYPE_TIME:
      case TYPE_DATE:
        return parseDate(value, null, EPOCH_DATE);
      case TYPE_STRING:
      case TYPE_VAR_STRING:
      case TYPE_VARCHAR:
        return value;
      case TYPE_BIT:
        return null;
      default:
        return null;
    }
  }

  /**
   * Each parse helper catches every exception, so null, blank or out-of-range text returns the
   * default; parseByte("200", x) returns x because 200 exceeds the byte range.
   */
  public static byte parseByte(String value, byte defaultValue) {
    try {
      return Byte.parseByte(value);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }

  public static short parseShort(String value, short defaultValue) {
    try {
      return Short.parseShort(value);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }

  public static double parseDouble(String strValue, double defaultValue) {
    try {
      return Double.parseDouble(strValue);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }

  public static float parseFloat(String strValue, float defaultValue) {
    try {
      return Float.parseFloat(strValue);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }

  public static int parseInt(String strValue, int defaultValue) {
    try {
      return Integer.parseInt(strValue);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }

  public static long parseLong(String strValue, long defaultValue) {
    try {
      return Long.parseLong(strValue);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }

  public static DateValue parseDate(String strValue, String format, DateValue defaultValue) {
    try {
      // A non-empty format selects DateValue.parseExact, otherwise DateValue.parse is used; any
      // failure yields defaultValue.
      if (format != null && format.length() > 0) {
        return DateValue.parseExact(strValue, format);
      } else {
        return DateValue.parse(strValue);
      }
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
}
