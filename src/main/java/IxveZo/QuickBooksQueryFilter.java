/*
 * Turns a parsed SQL-style query into named request parameters whose keys all begin with "QB",
 * such as date ranges, name and reference-number filters, balance bounds, match types and the list
 * of columns to fetch. getCriteriaColumns adds these keys to the base class's list, and
 * getQueryParameter asks buildQueryParameter for a value, using the base class's answer when that
 * value is null or empty. Each key goes to a static recursive walker that descends
 * LogicalCondition nodes left before right and treats every other node as a Comparison; most
 * walkers stop writing once their buffer holds text, so the first match in tree order wins.
 * Placeholder values are looked up in the context's parameter list before any text is emitted. The
 * table name is read from the context on first use and cached per instance, and the Templates
 * table skips the modified-date and name keys.
 */
package IxveZo;

import java.util.List;
import java.util.Vector;

/**
 * Apart from the cached table name the class keeps no state, and every walker is static and writes
 * only into the StringBuilder it is handed.
 */
public class QuickBooksQueryFilter extends BaseQueryFilter {
   /**
    * Key for the comma-separated column list sent with the request; it is not added by
    * getCriteriaColumns, but buildQueryParameter still answers it.
    */
   private static String selectedColumns = "QBSelectedColumns";
   private static String startModifiedDate = "QBStartModifiedDate";
   private static String endModifiedDate = "QBEndModifiedDate";
   private static String startTxnDate = "QBStartTxnDate";
   private static String endTxnDate = "QBEndTxnDate";
   private static String nameMatchType = "QBNameMatchType";
   private static String name = "QBName";
   private static String entity = "QBEntity";
   private static String item = "QBItem";
   private static String account = "QBAccount";
   private static String classFilter = "QBClass";
   private static String referenceNumberMatchType = "QBReferenceNumberMatchType";
   private static String referenceNumber = "QBReferenceNumber";
   /**
    * Keys 21 to 23 all read the Balance column and differ only by operator: = gives the total, >
    * or >= the minimum, and < or <= the maximum.
    */
   private static String totalBalance = "QBTotalBalance";
   private static String maxBalance = "QBMaxBalance";
   private static String minBalance = "QBMinBalance";
   private static String accountMatchType = "QBAccountMatchType";
   private static String entityMatchType = "QBEntityMatchType";
   private static String itemMatchType = "QBItemMatchType";
   private static String classMatchType = "QBClassMatchType";
   /**
    * Asking for this key yields no value; it exists so that every WHERE column is checked against
    * the allow-list in validateCriteriaColumns, which throws on the first unknown one.
    */
   private static String validateQuery = "QBValidateQuery";

   /**
    * The empty string means "not looked up yet"; once buildQueryParameter stores a non-empty name
    * it is reused for every later key on this instance.
    */
   private String tableName = "";

   @Override
   public List<String> getCriteriaColumns() {
      // The base list must be mutable, because the QB keys are appended to it in place and the
      // same list is returned.
      List<String> cols = super.getCriteriaColumns();
      cols.add(startModifiedDate);
      cols.add(endModifiedDate);
      cols.add(startTxnDate);
      cols.add(endTxnDate);
      cols.add(nameMatchType);
      cols.add(name);
      cols.add(entity);
      cols.add(item);
      cols.add(QuickBooksQueryFilter.account);
      cols.add(QuickBooksQueryFilter.classFilter);
      cols.add(referenceNumberMatchType);
      cols.add(referenceNumber);
      cols.add(totalBalance);
      cols.add(maxBalance);
      cols.add(minBalance);
      cols.add(QuickBooksQueryFilter.accountMatchType);
      cols.add(QuickBooksQueryFilter.entityMatchType);
      cols.add(QuickBooksQueryFilter.itemMatchType);
      cols.add(QuickBooksQueryFilter.classMatchType);
      cols.add(QuickBooksQueryFilter.validateQuery);
      return cols;
   }

   @Override
   public String getQueryParameter(String columnName, QueryContext ctx) throws QbException {
      // Example: for the key QBName with no name comparison in the WHERE clause the walker leaves
      // its buffer empty, so the base class is asked for that key instead.
      String val = this.buildQueryParameter(columnName, ctx);
      if (val == null || val.length() <= 0) {
         val = super.getQueryParameter(columnName, ctx);
      }

      return val;
   }

   private String buildQueryParameter(String columnName, QueryContext ctx) throws QbException {
      StringBuilder buf;
      try {
         // The table name must be known before dispatch, because the Templates checks below
         // compare against it.
         if (this.tableName.equals("")) {
            this.tableName = ctx.getTableInfo(true).getValue("tablename");
         }
      } catch (Exception e) {
         // Any failure during the lookup, including an unchecked one, is rethrown as a QbException
         // with code "500" and the cause's message.
         throw new QbException("500", StringUtil.getMessage(e));
      }

      // Keys are matched without regard to case, so "qbselectedcolumns" selects this branch too.
      if (columnName.equalsIgnoreCase(selectedColumns)) {
         // Holds each plain column name once, in the order first met in the select list;
         // appendSelectedColumns removes names from it as they are matched.
         Vector colNames = new Vector();
         if (ctx.request.getSelect() != null && ctx.request.getSelect().columns != null) {
            collectColumnNames(colNames, ctx.request.getSelect().columns);
         }

         buf = new StringBuilder();
         // With no select list, or no columns in it, colNames stays empty and the result is an
         // empty string, so the base class is asked next.
         appendSelectedColumns(ctx, colNames, buf);
         return buf.toString();
      } else if (columnName.equalsIgnoreCase(startModifiedDate)) {
         buf = new StringBuilder();
         // For the Templates table this key and the three name keys always yield an empty buffer,
         // which hands the decision to the base class.
         if (!this.tableName.equals("Templates")) {
            if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
               appendStartModifiedDate(ctx.request.getSelect().where, buf, ctx.params);
            } else if (ctx.request != null && ctx.request.getStatement() != null && ctx.request.getStatement().where != null) {
               appendStartModifiedDate(ctx.request.getStatement().where, buf, ctx.params);
            }
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(endModifiedDate)) {
         buf = new StringBuilder();
         if (!this.tableName.equals("Templates")) {
            if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
               appendEndModifiedDate(ctx.request.getSelect().where, buf, ctx.params);
            } else if (ctx.request != null && ctx.request.getStatement() != null && ctx.request.getStatement().where != null) {
               appendEndModifiedDate(ctx.request.getStatement().where, buf, ctx.params);
            }
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(startTxnDate)) {
         buf = new StringBuilder();
         // Transaction dates are read whatever the table, unlike the modified-date bounds above.
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendStartTxnDate(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(endTxnDate)) {
         buf = new StringBuilder();
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendEndTxnDate(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(nameMatchType)) {
         buf = new StringBuilder();
         // The match type is found before any value text is built, and appendNameMatch can throw
         // if a name column uses an operator other than = or LIKE.
         if (!this.tableName.equals("Templates") && ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendNameMatch(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(referenceNumberMatchType)) {
         buf = new StringBuilder();
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendReferenceNumberMatch(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(totalBalance)) {
         buf = new StringBuilder();
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendTotalBalance(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(maxBalance)) {
         buf = new StringBuilder();
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendMaxBalance(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(minBalance)) {
         buf = new StringBuilder();
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendMinBalance(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(name)) {
         buf = new StringBuilder();
         new StringBuilder();
         // The name filter accepts the same three columns as appendNameMatch, but skips other
         // operators quietly instead of throwing.
         if (!this.tableName.equals("Templates") && ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendNameFilter(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(entity)) {
         buf = new StringBuilder();
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendEntityFilter(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(item)) {
         buf = new StringBuilder();
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendItemFilter(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(QuickBooksQueryFilter.account)) {
         buf = new StringBuilder();
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendAccountFilter(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(QuickBooksQueryFilter.classFilter)) {
         buf = new StringBuilder();
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendClassFilter(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(referenceNumber)) {
         buf = new StringBuilder();
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendReferenceNumberFilter(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(QuickBooksQueryFilter.accountMatchType)) {
         buf = new StringBuilder();
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendAccountMatchType(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(QuickBooksQueryFilter.entityMatchType)) {
         buf = new StringBuilder();
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendEntityMatchType(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(QuickBooksQueryFilter.itemMatchType)) {
         buf = new StringBuilder();
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendItemMatchType(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(QuickBooksQueryFilter.classMatchType)) {
         buf = new StringBuilder();
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            appendClassMatchType(ctx.request.getSelect().where, buf, ctx.params);
         }

         return buf.toString();
      } else if (columnName.equalsIgnoreCase(validateQuery)) {
         // Validation walks the whole condition tree; if it does not throw, an empty string is
         // returned, so the base class is then asked for this key.
         if (ctx.request != null && ctx.request.getSelect() != null && ctx.request.getSelect().where != null) {
            validateCriteriaColumns(ctx.request.getSelect().where, ctx.params);
         }

         return "";
      } else {
         // Unknown keys give an empty string here, which makes getQueryParameter hand them to the
         // base class.
         return "";
      }
   }

   // Collects the plain column names referenced by the select list, descending into formulas.
   private static void collectColumnNames(Vector colNames, List<ColumnInfo> selectColumns) {
      // Columns of any kind other than Formula or Column add nothing, and the contains check keeps
      // each name once even when it appears both plainly and inside a formula.
      for (ColumnInfo info : selectColumns) {
         if (info.kind == ColumnKind.Formula) {
            FormulaColumn formula = (FormulaColumn) info;
            // Nested formulas are expanded recursively, so every plain column at any depth is
            // collected.
            collectColumnNames(colNames, formula.getOperands());
         } else if (info.kind == ColumnKind.Column && !colNames.contains(info.column)) {
            colNames.add(info.column);
         }
      }
   }

   /**
    * Maps the requested column names to the names to send, one metadata row at a time. For each
    * row the first still-unmatched requested name equal to the row's columnname is taken and
    * removed, so each request is used at most once. Example: requested [Name, Balance], version
    * 8.0, and a row for Balance with selectcolumnname "Balance,TotalBalance" and a version of 3.0
    * give "Balance,TotalBalance". Output follows row order, not the order of the select list.
    */
   private static void appendSelectedColumns(QueryContext ctx, Vector colNames, StringBuilder buf) throws QbException {
      Vector selectedColumnNames = new Vector();
      // Read once per call, before the loop, so every row is compared against the same version.
      double qbversion = getQbXmlVersion(ctx);

      for (MetadataRow row : ctx.rows) {
         for (int j = 0; j < colNames.size(); ++j) {
            if (row.getValue("columnname").equalsIgnoreCase((String) colNames.elementAt(j))) {
               String columnName = row.getValue("other:selectcolumnname");
               // A row with no version value counts as version 1.0, which passes whenever the
               // connected version is 1.0 or higher.
               double columnVersion = 1.0D;
               if (!StringUtil.isNullOrEmpty(row.getValue("other:columnname"))) {
                  // The per-row minimum version is kept under the other:columnname key of the row,
                  // not beside the select column name.
                  columnVersion = StringUtil.parseDouble(row.getValue("other:columnname"), 1.0D);
               }

               // only request columns supported by the connected qbXML version
               if (qbversion >= columnVersion && !StringUtil.isNullOrEmpty(columnName) && !selectedColumnNames.contains(columnName)) {
                  // indexOf > 0 means a comma somewhere after the first character; each piece is
                  // added once, so names shared by several rows are sent only once.
                  if (columnName.indexOf(",") > 0) {
                     String[] arr = columnName.split(",");

                     for (int k = 0; k < arr.length; ++k) {
                        if (!selectedColumnNames.contains(arr[k])) {
                           selectedColumnNames.add(arr[k]);
                        }
                     }
                  } else {
                     selectedColumnNames.add(columnName);
                  }
               }

               // The requested name is removed even when the version check or the empty-name check
               // failed, so a later row with the same columnname cannot pick it up.
               colNames.removeElementAt(j);
               // Leaving the inner loop at once keeps the removal at index j from shifting
               // elements under the running index.
               break;
            }
         }
      }

      // Names are joined with bare commas and no spaces, for example "Name,Balance".
      for (int i = 0; i < selectedColumnNames.size(); ++i) {
         if (i > 0) {
            buf.append(",");
         }

         buf.append(selectedColumnNames.elementAt(i));
      }
   }

   /**
    * Returns 8.0 unless the _temp_qbxmlversion property yields a number. A value starting with a
    * digit, such as "13.0", is parsed as is. A value whose first character is not a digit loses
    * characters from its end until it is empty, and then 8.0 is kept.
    */
   private static double getQbXmlVersion(QueryContext ctx) throws QbException {
      double ver = 8.0D;

      String val;
      // drops trailing characters for as long as the value does not start with a digit
      for (val = ctx.metadata.getProperty("_temp_qbxmlversion").toLowerCase(); val.length() > 0 && (val.charAt(0) < 48 || val.charAt(0) > 57); ) {
         val = val.substring(0, val.length() - 1);
      }

      if (val.length() > 0) {
         // The same 8.0 is passed to parseDouble as its fallback, so the default applies both to
         // an empty value and to one handed to the parser.
         ver = StringUtil.parseDouble(val, 8.0D);
      }

      return ver;
   }

   private static void appendStartModifiedDate(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendStartModifiedDate(cond.left, buf, paramList);
            appendStartModifiedDate(cond.right, buf, paramList);
         } else {
            // Any node that is not a LogicalCondition is cast to Comparison, so a Condition of
            // another type would throw ClassCastException here.
            Comparison comparison = (Comparison) condition;
            if (TextUtil.equalsIgnoreCase(comparison.column.name, "timemodified") && (comparison.operator.equals(">") || comparison.operator.equals(">="))) {
               Token t = comparison.value;
               // A placeholder is replaced only when a parameter is found and its value is
               // non-null; otherwise the token's own text, which is the placeholder text, is
               // written.
               if (comparison.value.isParameter() && paramList != null) {
                  QueryParameter param = ParamResolver.resolve(paramList, comparison.value.text);
                  if (param != null && param.value != null) {
                     TokenType type = TokenType.Str;
                     // The parameter value is turned into text by string concatenation, so a
                     // number or other object is written in its toString form.
                     t = new Token("" + param.value, type);
                  }
               }

               buf.append(t.text);
            }
         }
      }

   }

   /**
    * Looks for an upper bound on TimeModified, meaning the < or <= operators; equality and the >
    * operators are ignored by both modified-date walkers.
    */
   private static void appendEndModifiedDate(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (condition instanceof LogicalCondition) {
         if (buf.length() == 0) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendEndModifiedDate(cond.left, buf, paramList);
            appendEndModifiedDate(cond.right, buf, paramList);
         }
      } else {
         Comparison comparison = (Comparison) condition;
         if (TextUtil.equalsIgnoreCase(comparison.column.name, "timemodified") && (comparison.operator.equals("<") || comparison.operator.equals("<="))) {
            Token t = comparison.value;
            if (comparison.value.isParameter() && paramList != null) {
               QueryParameter param = ParamResolver.resolve(paramList, comparison.value.text);
               if (param != null && param.value != null) {
                  TokenType type = TokenType.Str;
                  t = new Token("" + param.value, type);
               }
            }

            buf.append(t.text);
         }
      }

   }

   /**
    * Date and TxnDate are both read as the transaction date, compared without regard to case; only
    * > and >= count as a start bound.
    */
   private static void appendStartTxnDate(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendStartTxnDate(cond.left, buf, paramList);
            appendStartTxnDate(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if ((TextUtil.equalsIgnoreCase(comparison.column.name, "date") || TextUtil.equalsIgnoreCase(comparison.column.name, "txndate")) && (comparison.operator.equals(">") || comparison.operator.equals(">="))) {
               Token t = comparison.value;
               if (comparison.value.isParameter() && paramList != null) {
                  QueryParameter param = ParamResolver.resolve(paramList, comparison.value.text);
                  if (param != null && param.value != null) {
                     TokenType type = TokenType.Str;
                     t = new Token("" + param.value, type);
                  }
               }

               buf.append(t.text);
            }
         }
      }

   }

   /**
    * Mirror of appendStartTxnDate for the < and <= operators on Date or TxnDate, written as the
    * end of the transaction date range.
    */
   private static void appendEndTxnDate(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendEndTxnDate(cond.left, buf, paramList);
            appendEndTxnDate(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if ((TextUtil.equalsIgnoreCase(comparison.column.name, "date") || TextUtil.equalsIgnoreCase(comparison.column.name, "txndate")) && (comparison.operator.equals("<") || comparison.operator.equals("<="))) {
               Token t = comparison.value;
               if (comparison.value.isParameter() && paramList != null) {
                  QueryParameter param = ParamResolver.resolve(paramList, comparison.value.text);
                  if (param != null && param.value != null) {
                     TokenType type = TokenType.Str;
                     t = new Token("" + param.value, type);
                  }
               }

               buf.append(t.text);
            }
         }
      }

   }

   /**
    * Chooses the match keyword for the first Name, FullName or ParentName comparison. ParentName
    * always gives STARTSWITH; = gives EXACT; for LIKE the % signs decide: '%rent%' gives CONTAINS,
    * '%rent' ENDSWITH, 'rent%' STARTSWITH, and 'rent' EXACT.
    */
   private static void appendNameMatch(Condition condition, StringBuilder buf, List<QueryParameter> paramList) throws QbException {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendNameMatch(cond.left, buf, paramList);
            appendNameMatch(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if (TextUtil.equalsIgnoreCase(comparison.column.name, "name") || TextUtil.equalsIgnoreCase(comparison.column.name, "fullname") || TextUtil.equalsIgnoreCase(comparison.column.name, "parentname")) {
               // Any other operator on these columns, such as <>, stops the query with a
               // QBQueryValidation error; comparisons after the first written match are not
               // checked, because the buffer is no longer empty.
               if (!comparison.operator.equals("=") && !TextUtil.equalsIgnoreCase(comparison.operator, "LIKE")) {
                  throw new QbException("QBQueryValidation", comparison.operator + " is not supported for the Name column. Only = and LIKE may be used.");
               }

               Token t = comparison.value;
               if (comparison.value.isParameter() && paramList != null) {
                  QueryParameter param = ParamResolver.resolve(paramList, comparison.value.text);
                  if (param != null && param.value != null) {
                     TokenType type = TokenType.Str;
                     t = new Token("" + param.value, type);
                  }
               }

               // The % test runs on the resolved value, so a bound parameter holding "rent%" gives
               // STARTSWITH just as a literal would.
               String val = t.text;
               if (TextUtil.equalsIgnoreCase(comparison.column.name, "parentname")) {
                  buf.append("STARTSWITH");
               } else if (comparison.operator.equals("=")) {
                  buf.append("EXACT");
               } else if (val.startsWith("%") && val.endsWith("%")) {
                  buf.append("CONTAINS");
               } else if (val.startsWith("%")) {
                  buf.append("ENDSWITH");
               } else if (val.endsWith("%")) {
                  buf.append("STARTSWITH");
               } else {
                  buf.append("EXACT");
               }
            }
         }
      }

   }

   /**
    * Same keyword rules as appendNameMatch, applied to ReferenceNumber or RefNumber, but with no
    * STARTSWITH special case for any column.
    */
   private static void appendReferenceNumberMatch(Condition condition, StringBuilder buf, List<QueryParameter> paramList) throws QbException {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendReferenceNumberMatch(cond.left, buf, paramList);
            appendReferenceNumberMatch(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if (TextUtil.equalsIgnoreCase(comparison.column.name, "referencenumber") || TextUtil.equalsIgnoreCase(comparison.column.name, "refnumber")) {
               // As for names, only = and LIKE are accepted here, and any other operator throws
               // before the buffer is written.
               if (!comparison.operator.equals("=") && !TextUtil.equalsIgnoreCase(comparison.operator, "LIKE")) {
                  throw new QbException("QBQueryValidation", comparison.operator + " is not supported for the ReferenceNumber column. Only = and LIKE may be used.");
               }

               Token t = comparison.value;
               if (comparison.value.isParameter() && paramList != null) {
                  QueryParameter param = ParamResolver.resolve(paramList, comparison.value.text);
                  if (param != null && param.value != null) {
                     TokenType type = TokenType.Str;
                     t = new Token("" + param.value, type);
                  }
               }

               String val = t.text;
               if (comparison.operator.equals("=")) {
                  buf.append("EXACT");
               } else if (val.startsWith("%") && val.endsWith("%")) {
                  buf.append("CONTAINS");
               } else if (val.startsWith("%")) {
                  buf.append("ENDSWITH");
               } else if (val.endsWith("%")) {
                  buf.append("STARTSWITH");
               } else {
                  buf.append("EXACT");
               }
            }
         }
      }

   }

   /**
    * Only an equality on Balance counts as the total balance; its resolved value is written
    * unchanged.
    */
   private static void appendTotalBalance(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendTotalBalance(cond.left, buf, paramList);
            appendTotalBalance(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if (TextUtil.equalsIgnoreCase(comparison.column.name, "balance") && comparison.operator.equals("=")) {
               Token t = comparison.value;
               if (comparison.value.isParameter() && paramList != null) {
                  QueryParameter param = ParamResolver.resolve(paramList, comparison.value.text);
                  if (param != null && param.value != null) {
                     TokenType type = TokenType.Str;
                     t = new Token("" + param.value, type);
                  }
               }

               buf.append(t.text);
            }
         }
      }

   }

   /**
    * The minimum balance is read from a lower bound, Balance > or >=, so "Balance >= 100" gives
    * "100".
    */
   private static void appendMinBalance(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendMinBalance(cond.left, buf, paramList);
            appendMinBalance(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if (TextUtil.equalsIgnoreCase(comparison.column.name, "balance") && (comparison.operator.equals(">") || comparison.operator.equals(">="))) {
               Token t = comparison.value;
               if (comparison.value.isParameter() && paramList != null) {
                  QueryParameter param = ParamResolver.resolve(paramList, comparison.value.text);
                  if (param != null && param.value != null) {
                     TokenType type = TokenType.Str;
                     t = new Token("" + param.value, type);
                  }
               }

               buf.append(t.text);
            }
         }
      }

   }

   /**
    * The maximum balance comes from an upper bound, Balance < or <=, the reverse of
    * appendMinBalance.
    */
   private static void appendMaxBalance(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendMaxBalance(cond.left, buf, paramList);
            appendMaxBalance(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if (TextUtil.equalsIgnoreCase(comparison.column.name, "balance") && (comparison.operator.equals("<") || comparison.operator.equals("<="))) {
               Token t = comparison.value;
               if (comparison.value.isParameter() && paramList != null) {
                  QueryParameter param = ParamResolver.resolve(paramList, comparison.value.text);
                  if (param != null && param.value != null) {
                     TokenType type = TokenType.Str;
                     t = new Token("" + param.value, type);
                  }
               }

               buf.append(t.text);
            }
         }
      }

   }

   /**
    * Writes the value to search for, taken from the first Name, FullName or ParentName comparison
    * that uses = or LIKE. Example: LIKE 'rent%' gives "rent", and ParentName = 'Jobs' gives
    * "Jobs:". Comparisons with other operators are skipped here rather than rejected.
    */
   private static void appendNameFilter(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendNameFilter(cond.left, buf, paramList);
            appendNameFilter(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if ((TextUtil.equalsIgnoreCase(comparison.column.name, "name") || TextUtil.equalsIgnoreCase(comparison.column.name, "fullname") || TextUtil.equalsIgnoreCase(comparison.column.name, "parentname")) && (comparison.operator.equals("=") || TextUtil.equalsIgnoreCase(comparison.operator, "LIKE"))) {
               Token t = comparison.value;
               if (comparison.value.isParameter() && paramList != null) {
                  QueryParameter param = ParamResolver.resolve(paramList, comparison.value.text);
                  if (param != null && param.value != null) {
                     TokenType type = TokenType.Str;
                     t = new Token("" + param.value, type);
                  }
               }

               String val = t.text;
               // At most one % is removed from each end, the trailing one first: '%%rent%%'
               // becomes "%rent%", and a lone '%' becomes an empty string, leaving the buffer
               // empty.
               if (val.endsWith("%")) {
                  val = val.substring(0, val.length() - 1);
               }

               if (val.startsWith("%")) {
                  val = val.substring(1, val.length());
               }

               if (TextUtil.equalsIgnoreCase(comparison.column.name, "parentname")) {
                  // A parent name is ended with ':' exactly once, so 'Jobs:' stays "Jobs:" while
                  // 'Jobs' becomes "Jobs:".
                  if (!val.endsWith(":")) {
                     val = val + ":";
                  }
               }

               buf.append(val);
            }
         }
      }

   }

   /**
    * Same trimming as appendNameFilter for ReferenceNumber or RefNumber with = or LIKE; no colon
    * is added.
    */
   private static void appendReferenceNumberFilter(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendReferenceNumberFilter(cond.left, buf, paramList);
            appendReferenceNumberFilter(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if ((TextUtil.equalsIgnoreCase(comparison.column.name, "referencenumber") || TextUtil.equalsIgnoreCase(comparison.column.name, "refnumber")) && (comparison.operator.equals("=") || TextUtil.equalsIgnoreCase(comparison.operator, "LIKE"))) {
               Token t = comparison.value;
               if (comparison.value.isParameter() && paramList != null) {
                  QueryParameter param = ParamResolver.resolve(paramList, comparison.value.text);
                  if (param != null && param.value != null) {
                     TokenType type = TokenType.Str;
                     t = new Token("" + param.value, type);
                  }
               }

               String val = t.text;
               if (val.endsWith("%")) {
                  val = val.substring(0, val.length() - 1);
               }

               if (val.startsWith("%")) {
                  val = val.substring(1, val.length());
               }

               buf.append(val);
            }
         }
      }

   }

   /**
    * Writes the trimmed value of the first Entity or EntityID comparison using = or LIKE; whether
    * that value is a name or an ID is reported separately by appendEntityMatchType.
    */
   private static void appendEntityFilter(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendEntityFilter(cond.left, buf, paramList);
            appendEntityFilter(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if ((TextUtil.equalsIgnoreCase(comparison.column.name, "entity") || TextUtil.equalsIgnoreCase(comparison.column.name, "entityid")) && (comparison.operator.equals("=") || TextUtil.equalsIgnoreCase(comparison.operator, "LIKE"))) {
               Token t = comparison.value;
               if (comparison.value.isParameter() && paramList != null) {
                  QueryParameter param = ParamResolver.resolve(paramList, comparison.value.text);
                  if (param != null && param.value != null) {
                     TokenType type = TokenType.Str;
                     t = new Token("" + param.value, type);
                  }
               }

               String val = t.text;
               if (val.endsWith("%")) {
                  val = val.substring(0, val.length() - 1);
               }

               if (val.startsWith("%")) {
                  val = val.substring(1, val.length());
               }

               if (TextUtil.equalsIgnoreCase(comparison.column.name, "parentname")) {
                  if (!val.endsWith(":")) {
                     val = val + ":";
                  }
               }

               buf.append(val);
            }
         }
      }

   }

   /**
    * Same pattern as appendEntityFilter for ItemName or ItemID; the matching keyword comes from
    * appendItemMatchType.
    */
   private static void appendItemFilter(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendItemFilter(cond.left, buf, paramList);
            appendItemFilter(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if ((TextUtil.equalsIgnoreCase(comparison.column.name, "itemname") || TextUtil.equalsIgnoreCase(comparison.column.name, "itemid")) && (comparison.operator.equals("=") || TextUtil.equalsIgnoreCase(comparison.operator, "LIKE"))) {
               Token t = comparison.value;
               if (comparison.value.isParameter() && paramList != null) {
                  QueryParameter param = ParamResolver.resolve(paramList, comparison.value.text);
                  if (param != null && param.value != null) {
                     TokenType type = TokenType.Str;
                     t = new Token("" + param.value, type);
                  }
               }

               String val = t.text;
               if (val.endsWith("%")) {
                  val = val.substring(0, val.length() - 1);
               }

               if (val.startsWith("%")) {
                  val = val.substring(1, val.length());
               }

               if (TextUtil.equalsIgnoreCase(comparison.column.name, "parentname")) {
                  if (!val.endsWith(":")) {
                     val = val + ":";
                  }
               }

               buf.append(val);
            }
         }
      }

   }

   /**
    * Same pattern for AccountName or AccountID; the matching keyword comes from
    * appendAccountMatchType.
    */
   private static void appendAccountFilter(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendAccountFilter(cond.left, buf, paramList);
            appendAccountFilter(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if ((TextUtil.equalsIgnoreCase(comparison.column.name, "accountname") || TextUtil.equalsIgnoreCase(comparison.column.name, "accountid")) && (comparison.operator.equals("=") || TextUtil.equalsIgnoreCase(comparison.operator, "LIKE"))) {
               Token t = comparison.value;
               if (comparison.value.isParameter() && paramList != null) {
                  QueryParameter param = ParamResolver.resolve(paramList, comparison.value.text);
                  if (param != null && param.value != null) {
                     TokenType type = TokenType.Str;
                     t = new Token("" + param.value, type);
                  }
               }

               String val = t.text;
               if (val.endsWith("%")) {
                  val = val.substring(0, val.length() - 1);
               }

               if (val.startsWith("%")) {
                  val = val.substring(1, val.length());
               }

               if (TextUtil.equalsIgnoreCase(comparison.column.name, "parentname")) {
                  if (!val.endsWith(":")) {
                     val = val + ":";
                  }
               }

               buf.append(val);
            }
         }
      }

   }

   /**
    * Same pattern for ClassName or ClassID; the matching keyword comes from appendClassMatchType.
    */
   private static void appendClassFilter(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendClassFilter(cond.left, buf, paramList);
            appendClassFilter(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if ((TextUtil.equalsIgnoreCase(comparison.column.name, "classname") || TextUtil.equalsIgnoreCase(comparison.column.name, "classid")) && (comparison.operator.equals("=") || TextUtil.equalsIgnoreCase(comparison.operator, "LIKE"))) {
               Token t = comparison.value;
               if (comparison.value.isParameter() && paramList != null) {
                  QueryParameter param = ParamResolver.resolve(paramList, comparison.value.text);
                  if (param != null && param.value != null) {
                     TokenType type = TokenType.Str;
                     t = new Token("" + param.value, type);
                  }
               }

               String val = t.text;
               if (val.endsWith("%")) {
                  val = val.substring(0, val.length() - 1);
               }

               if (val.startsWith("%")) {
                  val = val.substring(1, val.length());
               }

               if (TextUtil.equalsIgnoreCase(comparison.column.name, "parentname")) {
                  if (!val.endsWith(":")) {
                     val = val + ":";
                  }
               }

               buf.append(val);
            }
         }
      }

   }

   /**
    * Maps the first Entity or EntityID comparison to a keyword: Entity = gives Name, Entity LIKE
    * gives NameWithChildren, EntityID = gives ID, and EntityID LIKE gives IDWithChildren. Other
    * operators write nothing, so the walk goes on to later comparisons.
    */
   private static void appendEntityMatchType(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendEntityMatchType(cond.left, buf, paramList);
            appendEntityMatchType(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if (TextUtil.equalsIgnoreCase(comparison.column.name, "entity") && comparison.operator.equals("=")) {
               buf.append("Name");
            } else if (TextUtil.equalsIgnoreCase(comparison.column.name, "entity") && TextUtil.equalsIgnoreCase(comparison.operator, "LIKE")) {
               buf.append("NameWithChildren");
            } else if (TextUtil.equalsIgnoreCase(comparison.column.name, "entityid") && comparison.operator.equals("=")) {
               buf.append("ID");
            } else if (TextUtil.equalsIgnoreCase(comparison.column.name, "entityid") && TextUtil.equalsIgnoreCase(comparison.operator, "LIKE")) {
               buf.append("IDWithChildren");
            }
         }
      }

   }

   /**
    * Same four-way mapping as appendEntityMatchType, keyed on AccountName and AccountID.
    */
   private static void appendAccountMatchType(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendAccountMatchType(cond.left, buf, paramList);
            appendAccountMatchType(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if (TextUtil.equalsIgnoreCase(comparison.column.name, "accountname") && comparison.operator.equals("=")) {
               buf.append("Name");
            } else if (TextUtil.equalsIgnoreCase(comparison.column.name, "accountname") && TextUtil.equalsIgnoreCase(comparison.operator, "LIKE")) {
               buf.append("NameWithChildren");
            } else if (TextUtil.equalsIgnoreCase(comparison.column.name, "accountid") && comparison.operator.equals("=")) {
               buf.append("ID");
            } else if (TextUtil.equalsIgnoreCase(comparison.column.name, "accountid") && TextUtil.equalsIgnoreCase(comparison.operator, "LIKE")) {
               buf.append("IDWithChildren");
            }
         }
      }

   }

   /**
    * Same four-way mapping, keyed on ItemName and ItemID.
    */
   private static void appendItemMatchType(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendItemMatchType(cond.left, buf, paramList);
            appendItemMatchType(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if (TextUtil.equalsIgnoreCase(comparison.column.name, "itemname") && comparison.operator.equals("=")) {
               buf.append("Name");
            } else if (TextUtil.equalsIgnoreCase(comparison.column.name, "itemname") && TextUtil.equalsIgnoreCase(comparison.operator, "LIKE")) {
               buf.append("NameWithChildren");
            } else if (TextUtil.equalsIgnoreCase(comparison.column.name, "itemid") && comparison.operator.equals("=")) {
               buf.append("ID");
            } else if (TextUtil.equalsIgnoreCase(comparison.column.name, "itemid") && TextUtil.equalsIgnoreCase(comparison.operator, "LIKE")) {
               buf.append("IDWithChildren");
            }
         }
      }

   }

   /**
    * Same four-way mapping, keyed on ClassName and ClassID.
    */
   private static void appendClassMatchType(Condition condition, StringBuilder buf, List<QueryParameter> paramList) {
      if (buf.length() == 0) {
         if (condition instanceof LogicalCondition) {
            LogicalCondition cond = (LogicalCondition) condition;
            appendClassMatchType(cond.left, buf, paramList);
            appendClassMatchType(cond.right, buf, paramList);
         } else {
            Comparison comparison = (Comparison) condition;
            if (TextUtil.equalsIgnoreCase(comparison.column.name, "classname") && comparison.operator.equals("=")) {
               buf.append("Name");
            } else if (TextUtil.equalsIgnoreCase(comparison.column.name, "classname") && TextUtil.equalsIgnoreCase(comparison.operator, "LIKE")) {
               buf.append("NameWithChildren");
            } else if (TextUtil.equalsIgnoreCase(comparison.column.name, "classid") && comparison.operator.equals("=")) {
               buf.append("ID");
            } else if (TextUtil.equalsIgnoreCase(comparison.column.name, "classid") && TextUtil.equalsIgnoreCase(comparison.operator, "LIKE")) {
               buf.append("IDWithChildren");
            }
         }
      }

   }

   /**
    * Unlike the walkers above, this one uses no buffer and never stops early, so every leaf of the
    * tree is checked and the first column not on the list, in left-to-right order, raises the
    * error.
    */
   private static void validateCriteriaColumns(Condition condition, List<QueryParameter> paramList) throws QbException {
      if (condition instanceof LogicalCondition) {
         LogicalCondition cond = (LogicalCondition) condition;
         validateCriteriaColumns(cond.left, paramList);
         validateCriteriaColumns(cond.right, paramList);
      } else {
         Comparison comparison = (Comparison) condition;
         // Allow-list of criteria column names, compared without regard to case; only the column
         // is checked, not the operator or value. A new filter column read by any walker above
         // must also be added here, or any query that asks for the validation key will be
         // rejected.
         if (!TextUtil.equalsIgnoreCase(comparison.column.name, "account") && !TextUtil.equalsIgnoreCase(comparison.column.name, "accountid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "accountname") && !TextUtil.equalsIgnoreCase(comparison.column.name, "accountspayable") && !TextUtil.equalsIgnoreCase(comparison.column.name, "accountspayableid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "accountsreceivable") && !TextUtil.equalsIgnoreCase(comparison.column.name, "accountsreceivableid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "activestatus") && !TextUtil.equalsIgnoreCase(comparison.column.name, "balance") && !TextUtil.equalsIgnoreCase(comparison.column.name, "billid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "billpaymentid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "buildassemblyid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "ccchargeid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "cccreditid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "checkid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "class") && !TextUtil.equalsIgnoreCase(comparison.column.name, "classid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "classname") && !TextUtil.equalsIgnoreCase(comparison.column.name, "creditmemoid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "customerid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "customername") && !TextUtil.equalsIgnoreCase(comparison.column.name, "date") && !TextUtil.equalsIgnoreCase(comparison.column.name, "depositid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "deposittoaccount") && !TextUtil.equalsIgnoreCase(comparison.column.name, "deposittoaccountid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "deposittoaccountname") && !TextUtil.equalsIgnoreCase(comparison.column.name, "employeename") && !TextUtil.equalsIgnoreCase(comparison.column.name, "employeeid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "endmodifieddate") && !TextUtil.equalsIgnoreCase(comparison.column.name, "endtxndate") && !TextUtil.equalsIgnoreCase(comparison.column.name, "entity") && !TextUtil.equalsIgnoreCase(comparison.column.name, "entityid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "estimateid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "fullname") && !TextUtil.equalsIgnoreCase(comparison.column.name, "id") && !TextUtil.equalsIgnoreCase(comparison.column.name, "includejobs") && !TextUtil.equalsIgnoreCase(comparison.column.name, "inventoryadjustmentid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "invoiceid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "isactive") && !TextUtil.equalsIgnoreCase(comparison.column.name, "ispaid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "itemid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "itemname") && !TextUtil.equalsIgnoreCase(comparison.column.name, "itemreceiptid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "lineaccount") && !TextUtil.equalsIgnoreCase(comparison.column.name, "lineaccountid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "lineentityname") && !TextUtil.equalsIgnoreCase(comparison.column.name, "lineentityid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "listdeltype") && !TextUtil.equalsIgnoreCase(comparison.column.name, "journalentryid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "totalbalance") && !TextUtil.equalsIgnoreCase(comparison.column.name, "maxbalance") && !TextUtil.equalsIgnoreCase(comparison.column.name, "minbalance") && !TextUtil.equalsIgnoreCase(comparison.column.name, "name") && !TextUtil.equalsIgnoreCase(comparison.column.name, "namematch") && !TextUtil.equalsIgnoreCase(comparison.column.name, "namematchtype") && !TextUtil.equalsIgnoreCase(comparison.column.name, "parentname") && !TextUtil.equalsIgnoreCase(comparison.column.name, "payee") && !TextUtil.equalsIgnoreCase(comparison.column.name, "payeeid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "payeename") && !TextUtil.equalsIgnoreCase(comparison.column.name, "payeestatus") && !TextUtil.equalsIgnoreCase(comparison.column.name, "postingstatus") && !TextUtil.equalsIgnoreCase(comparison.column.name, "purchaseorderid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "receivepaymentid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "referencenumber") && !TextUtil.equalsIgnoreCase(comparison.column.name, "refnumber") && !TextUtil.equalsIgnoreCase(comparison.column.name, "salesorderid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "salesreceiptid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "startmodifieddate") && !TextUtil.equalsIgnoreCase(comparison.column.name, "starttxndate") && !TextUtil.equalsIgnoreCase(comparison.column.name, "timemodified") && !TextUtil.equalsIgnoreCase(comparison.column.name, "transferinventoryid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "txndeltype") && !TextUtil.equalsIgnoreCase(comparison.column.name, "type") && !TextUtil.equalsIgnoreCase(comparison.column.name, "vendorcreditid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "vendorid") && !TextUtil.equalsIgnoreCase(comparison.column.name, "vendorname")) {
            // The message is built from the comparison's column object, so its text is whatever
            // that object's toString returns.
            throw new QbException("QueryValidation", "QuickBooks only allows certain columns to be used as criteria in a SELECT statement. " + comparison.column + " is not recognized as a valid criteria column in QuickBooks.");
         }
      }

   }
}
