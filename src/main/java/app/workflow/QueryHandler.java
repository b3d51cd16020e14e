/*
 * Turns JSON query descriptions into SQLite statements, runs them through DatabaseHolder and
 * returns rows as lists of string maps. execute reads the query, query_tables and query_fields
 * objects. It then either runs a custom statement or builds a select, update, delete or insert
 * from shared clause builders for joins, WHERE, GROUP BY, HAVING and ORDER BY. Placeholders in
 * {%REQUEST.key%} or %REQUEST.key% form are filled from a controlItem map, and file values are
 * copied to the cache directory first. Select paging fills the pagingInfo map that execute stores
 * beforehand, and evaluateConditions tests JSON conditions against the same controlItem map.
 */
package app.workflow;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.teldavo.navigation.CITActivity;

import app.config.ControlUtils;
import app.config.TabletDetector;

import database.DatabaseHolder;

import common.FileNameUtils;

import grid.GridControlCallbacks;

import io.FileCopier;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import json.JsonConverter;

import logging.Logger;

import app.api.FileRecord;

import model.ControlItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from pagingInfo, the builders keep no state between calls, so one handler can build any
 * number of statements. pagingInfo is overwritten at the start of every execute call and then read
 * by buildPagingClause during that same call.
 */
public final class QueryHandler {

    /**
     * Runs every statement built here, including the paging count query and the
     * last_insert_rowid() lookup. Its database field also compiles the prepared statement for
     * batch inserts.
     */
    public final DatabaseHolder database;
    /**
     * execute sets this to its paginfo argument, and buildPagingClause writes count, curr_page,
     * prev_page and next_page into it. Because the reference itself is stored, the caller reads
     * the paging results from the map it passed in.
     */
    public LinkedHashMap<String, Object> pagingInfo;
    /**
     * Locale.US keeps the toUpperCase calls that map query_type and operand names to enum
     * constants independent of the device locale. Under Turkish rules, for example, a lowercase i
     * would become a dotted capital and valueOf would fail.
     */
    public final Locale locale;
    /**
     * The Context is held weakly so the handler does not keep it alive. resolveOperand reads it
     * only for system-value operands and yields an empty value once the context has been
     * collected.
     */
    public final WeakReference<Context> contextRef;
    /**
     * This is the external cache directory plus a separator. resolveRequestValue copies
     * file-backed request values here before their path is substituted into SQL.
     */
    public final String cacheDirPath;

    static {
        new HashMap<>();
    }

    /**
     * The cache directory is read once during construction, so the context must be usable here
     * even though only a weak reference to it is kept afterwards.
     */
    public QueryHandler(Context context, DatabaseHolder dbHelper) {
        this.database = dbHelper;
        this.locale = Locale.US;
        this.contextRef = new WeakReference<>(context);

        // The path is fixed for the handler's lifetime; later changes to the context's cache
        // location are not seen.
        this.cacheDirPath = context.getExternalCacheDir() + File.separator;
    }


    /**
     * Joins the display_in_query expressions of the entries into a GROUP BY clause and skips
     * entries without one. The trailing " ," is then cut with a substring of length minus 2.
     * Example: [{display_in_query:"u.city"},{display_in_query:"u.type"}] gives " GROUP BY  u.city
     * , u.type". A null or empty array gives "", and on a JSON error the text built so far is
     * returned after the stack trace is printed.
     */
    public static String buildGroupBy(JSONArray groupbyArray) {
        StringBuilder groupbyClause = new StringBuilder();
        try {
            if (groupbyArray != null && groupbyArray.length() > 0) {
                groupbyClause.append(" GROUP BY ");
                int groupbyLength = groupbyArray.length();
                for (int i = 0; i < groupbyLength; i++) {
                    JSONObject group = groupbyArray.getJSONObject(i);
                    if (group != null && group.has("display_in_query") && !TextUtils.isEmpty(group.getString("display_in_query"))) {
                        groupbyClause.append(" ");
                        groupbyClause.append(group.getString("display_in_query"));
                        groupbyClause.append(" ,");
                    }
                }
            }
            if (!TextUtils.isEmpty(groupbyClause.toString())) {
                groupbyClause = new StringBuilder(groupbyClause.substring(0, groupbyClause.toString().length() - 2));
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return groupbyClause.toString();
    }


    /**
     * Each entry contributes its display_in_query expression followed by its value as the sort
     * direction. ASC is used when value is missing or empty, and the trailing " ," is removed at
     * the end. Example: [{display_in_query:"u.name",value:"DESC"},{display_in_query:"u.id"}]
     * yields " ORDER BY   u.name  DESC ,  u.id ASC". The direction text is copied exactly as
     * given.
     */
    public static String buildOrderBy(JSONArray orderbyArray) {
        StringBuilder orderbyClause = new StringBuilder();
        try {
            if (orderbyArray != null && orderbyArray.length() > 0) {
                orderbyClause.append(" ORDER BY ");
                int orderbyLength = orderbyArray.length();
                for (int i = 0; i < orderbyLength; i++) {
                    JSONObject order = orderbyArray.getJSONObject(i);
                    if (order != null && order.has("display_in_query") && !TextUtils.isEmpty(order.getString("display_in_query"))) {
                        orderbyClause.append("  ");
                        orderbyClause.append(order.getString("display_in_query"));
                        if (order.has("value") && !TextUtils.isEmpty(order.getString("value"))) {
                            orderbyClause.append("  ");
                            orderbyClause.append(order.getString("value"));
                            orderbyClause.append(" ,");
                        } else {
                            orderbyClause.append(" ASC ,");
                        }
                    }
                }
                if (!TextUtils.isEmpty(orderbyClause.toString())) {
                    orderbyClause = new StringBuilder(orderbyClause.substring(0, orderbyClause.toString().length() - 2));
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return orderbyClause.toString();
    }

    /**
     * Renders one predicate from a column, an operator and a value. Comparison operators and plain
     * LIKE append a symbol and then the value, which is wrapped in single quotes only when
     * addQuotes is true. The wildcard LIKE forms, IN, NOT IN, IS NULL and the empty-string tests
     * return early with the value written inline, so addQuotes does not apply to them. Example:
     * column "o.total", the operator at ordinal 1, value "30" and addQuotes false give "o.total >
     * 30"; with addQuotes true the result is "o.total > '30'".
     */
    public static String buildCondition(String column, String operator, String value, boolean addQuotes) {
        StringBuilder condition = new StringBuilder();
        condition.append(column);
        if (!TextUtils.isEmpty(operator)) {
            String upperOperator = operator.trim().toUpperCase(Locale.US);
            boolean isKnownOperator = false;
            // The name is checked against every constant first. An unrecognised operator therefore
            // skips the switch instead of making valueOf throw IllegalArgumentException.
            for (QueryOperator operatorType : QueryOperator.values()) {
                if (operatorType.name().equals(upperOperator)) {
                    isKnownOperator = true;
                    break;
                }
            }
            if (isKnownOperator) {
                // The switch dispatches on the constant's ordinal, so the case numbers are tied to
                // the declaration order of QueryOperator. Inserting or reordering constants there
                // changes which SQL each name produces. Paired cases such as 0 and 21 give two
                // names the same SQL, and compareValues uses the same numbering for in-memory
                // checks.
                switch (QueryOperator.valueOf(operator.trim().toUpperCase(Locale.US)).ordinal()) {
                    case 0:
                    case 21:
                        condition.append(" = ");
                        break;
                    case 1:
                    case 22:
                        condition.append(" > ");
                        break;
                    case 2:
                    case 23:
                        condition.append(" >= ");
                        break;
                    case 3:
                    case 24:
                        condition.append(" < ");
                        break;
                    case 4:
                    case 25:
                        condition.append(" <= ");
                        break;
                    case 5:
                    case 26:
                        condition.append(" != ");
                        break;
                    case 6:
                    case 27:
                        condition.append(" LIKE ");
                        break;
                    case 7:
                    case 28:
                    case 40:
                    case 41:
                        // This is the starts-with form: the value goes inside the quoted pattern
                        // ahead of the wildcard text, so the value "ab" gives "col LIKE 'ab%%'".
                        return condition.append(" LIKE '").append(value).append("%%'").toString();
                    case 8:
                    case 29:
                    case 43:
                    case 44:
                        // This is the ends-with form, with the wildcard text before the value, as
                        // in "col LIKE '%%ab'".
                        return condition.append(" LIKE '%%").append(value).append("'").toString();
                    case 9:
                    case 20:
                    case 30:
                    case 46:
                        // This is the contains form, with wildcard text on both sides of the
                        // value. compareValues treats these same ordinals as a substring test.
                        return condition.append(" LIKE '%%").append(value).append("%%'").toString();
                    case 10:
                    case 31:
                        condition.append(" NOT LIKE ");
                        break;
                    case 11:
                    case 32:
                    case 42:
                        // The negated wildcard forms use the same three layouts with NOT LIKE.
                        return condition.append(" NOT LIKE '").append(value).append("%%'").toString();
                    case 12:
                    case 33:
                    case 45:
                        return condition.append(" NOT LIKE '%%").append(value).append("'").toString();
                    case 13:
                    case 34:
                    case 47:
                    case 48:
                        return condition.append(" NOT LIKE '%%").append(value).append("%%'").toString();
                    case 14:
                        // The value is placed between parentheses exactly as given, so it must
                        // already be a comma-separated list with any quoting it needs. For
                        // example, "'a','b'" gives "col IN ('a','b')".
                        return condition.append(" IN (").append(value).append(")").toString();
                    case 15:
                    case 35:
                        return condition.append(" NOT IN (").append(value).append(")").toString();
                    case 16:
                    case 36:
                        // The null tests ignore the value entirely.
                        return condition.append(" IS NULL").toString();
                    case 17:
                    case 37:
                        return condition.append(" IS NOT NULL").toString();
                    case 18:
                    case 38:
                        // The empty-string tests also ignore the value, and no space is inserted
                        // after the column, giving for example "col= ''".
                        return condition.append("= ''").toString();
                    case 19:
                    case 39:
                        return condition.append("<> ''").toString();
                    default:
                        break;
                }
            }
        }
        // This point is reached by the symbol operators and plain LIKE or NOT LIKE, and also by an
        // empty or unrecognised operator, where no symbol has been added.
        if (addQuotes) {
            condition.append("'");
            condition.append(value);
            condition.append("'");
        } else {
            condition.append(value);
        }
        return condition.toString();
    }

    /**
     * Builds a parameterised INSERT with one ? per column, in list order. execute compiles the
     * result into an SQLiteStatement and hands it to insertBatch. Example: table "items" with
     * columns [name, qty] gives "INSERT INTO items(name,qty) VALUES (?,?)".
     */
    public static String buildInsertSql(String tableName, ArrayList<String> columns) {
        StringBuilder insertData = new StringBuilder();
        StringBuilder values = new StringBuilder();
        insertData.append("INSERT INTO ").append(tableName).append("(");
        try {
            if (columns.size() > 0) {
                int columnsLength = columns.size();
                for (int i = 0; i < columnsLength; i++) {
                    String column = columns.get(i);
                    if (i == 0) {
                        insertData.append(column);
                        values.append("?");
                    } else {
                        insertData.append(",").append(column);
                        values.append(",?");
                    }
                }
                insertData.append(")");
                insertData.append(" VALUES (").append(values.toString()).append(")");
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return insertData.toString();
    }

    /**
     * Marks a result row with success "1" or "0" and creates an empty row when data is null. The
     * map passed in is modified and returned, so a row already held in a result list is updated in
     * place.
     */
    public static LinkedHashMap<String, String> putSuccess(boolean recordFlag, LinkedHashMap<String, String> data) {
        if (data == null) {
            data = new LinkedHashMap<>();
        }
        data.put("success", (recordFlag ? "1" : "0"));
        return data;
    }

    /**
     * Wraps a status message into the one-row list shape that execute returns for update, delete
     * and failed inserts. count is always "1".
     */
    public static ArrayList<LinkedHashMap<String, String>> buildMessageResult(String message, boolean recordFlag) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("message", message);
        data.put("success", (recordFlag ? "1" : "0"));
        data.put("count", "1");
        ArrayList<LinkedHashMap<String, String>> dataList = new ArrayList<>();
        dataList.add(data);
        return dataList;
    }

    /**
     * Compares the template (value) with its substituted form (modifiedValue) to decide whether
     * the result should stay unquoted. Templates using DATETIME or strftime count as SQL unless
     * they resolve to "now", and results that already start with a single or double quote count as
     * quoted. Callers negate the result to get buildCondition's addQuotes flag. Example: the
     * template "%REQUEST.name%" resolving to "Bob" returns false, so the caller writes 'Bob'. An
     * empty template returns false, and a non-empty template needs a non-null modifiedValue.
     */
    public static boolean isRawValue(String value, String modifiedValue) {
        boolean isRawValue = false;
        if (!TextUtils.isEmpty(value)) {
            if (value.contains("DATETIME") || value.contains("strftime")) {
                isRawValue = !modifiedValue.equalsIgnoreCase("now");
            } else if (modifiedValue.startsWith("'") || modifiedValue.startsWith("\"")) {
                isRawValue = true;
            }
        }
        return isRawValue;
    }

    /**
     * Evaluates an operator in memory using the same QueryOperator ordinals that buildCondition
     * uses. Equality is case-insensitive, the ordering operators parse both sides as floats, the
     * null tests look only at value1, and the contains ordinals test value2 as a substring of
     * value1. Example: ordinal 1 with "10" and "9.5" returns true. Non-numeric input, a null
     * value1 and any ordinal not listed all give false, because exceptions are caught and printed.
     */
    public static boolean compareValues(int compareType, String value1, String value2) {
        try {
            switch (compareType) {
                case 0:
                case 21:
                    return value1.equalsIgnoreCase(value2);
                case 1:
                case 22:
                    return Float.parseFloat(value1) > Float.parseFloat(value2);
                case 2:
                case 23:
                    return Float.parseFloat(value1) >= Float.parseFloat(value2);
                case 3:
                case 24:
                    return Float.parseFloat(value1) < Float.parseFloat(value2);
                case 4:
                case 25:
                    return Float.parseFloat(value1) <= Float.parseFloat(value2);
                case 5:
                case 26:
                    return !value1.equalsIgnoreCase(value2);
                case 16:
                case 36:
                    return TextUtils.isEmpty(value1);
                case 17:
                case 37:
                    return !TextUtils.isEmpty(value1);
                case 9:
                case 20:
                case 30:
                case 46:
                    // An empty value1 breaks out of the switch and gives false rather than testing
                    // containment.
                    if (!TextUtils.isEmpty(value1)) return value1.contains(value2);
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the list of predicates, without the WHERE keyword, from where_field entries joined by
     * operatorVal, for example AND or OR. For DML the column comes from field_name; otherwise it
     * comes from display_in_query, which may carry a table alias. Entries whose value key is
     * absent, or resolves to the text "null", are skipped unless sql_entry is "yes". A
     * JSONException, such as a missing sql_entry key, stops the loop, and the conditions built so
     * far are returned.
     */
    public final String buildWhereClause(JSONArray whereFieldArray, Map<String, Object> controlItem, boolean isForDml, String operatorVal) {
        StringBuilder whereQuery = new StringBuilder();
        try {
            if (whereFieldArray != null && whereFieldArray.length() > 0) {
                int whereFieldLength = whereFieldArray.length();
                for (int i = 0; i < whereFieldLength; i++) {
                    JSONObject whereObj = whereFieldArray.getJSONObject(i);
                    // Every entry must carry sql_entry. An entry marked "yes" is included even
                    // without a value, and its value is written unquoted.
                    boolean isSqlEntry = whereObj.getString("sql_entry").equalsIgnoreCase("yes");
                    boolean valueFlag = true;
                    String columnName;
                    String value = null;
                    // DML statements address the bare target table, so they use field_name;
                    // selects use display_in_query, which fits the aliased FROM clause.
                    if (isForDml)
                        columnName = whereObj.getString("field_name");
                    else columnName = whereObj.getString("display_in_query");
                    // read only; getString throws when a key is missing
                    if (!TextUtils.isEmpty(whereObj.getString("field_code")))
                        whereObj.getString("field_code");
                    else whereObj.getString("display_in_query");
                    String operator = whereObj.optString("operator");
                    boolean isRawVal = false;
                    // valueFlag records whether the template itself was non-empty, so the
                    // empty-match case below applies only when a token was given but resolved to
                    // nothing. isRawVal is the negated isRawValue result, so true means the value
                    // gets quotes.
                    if (whereObj.has("value")) {
                        String tempValue = whereObj.getString("value");
                        valueFlag = !TextUtils.isEmpty(tempValue);
                        value = replaceParams(tempValue, controlItem);
                        isRawVal = !isRawValue(tempValue, value);
                    }
                    if (isSqlEntry) isRawVal = false;
                    if (isSqlEntry || (value != null && !"null".equalsIgnoreCase(value))) {
                        // The joining operator is written before every condition except the first,
                        // so there is no leading or trailing operator.
                        if (whereQuery.length() > 0) {
                            whereQuery.append(" ");
                            if (!TextUtils.isEmpty(operatorVal)) {
                                whereQuery.append(operatorVal);
                            }
                            whereQuery.append(" ");
                        }
                        // When a non-empty template resolves to an empty string under an equality
                        // operator, or under no operator, the test widens to match both empty and
                        // NULL columns. Example: column u.code with the template "%REQUEST.code%"
                        // and an empty code in controlItem gives "(u.code='' OR u.code IS NULL )
                        // ".
                        if (valueFlag && TextUtils.isEmpty(value) && (TextUtils.isEmpty(operator) ||
                                (QueryOperator.valueOf(operator.trim().toUpperCase(Locale.US)) == QueryOperator.EQUAL || QueryOperator.valueOf(operator.trim().toUpperCase(Locale.US)) == QueryOperator.EQ))) {
                            whereQuery.append("(");
                            whereQuery.append(columnName);
                            whereQuery.append("=''");
                            whereQuery.append(" OR ");
                            whereQuery.append(columnName);
                            whereQuery.append(" IS NULL ");
                            whereQuery.append(") ");
                        } else {
                            whereQuery.append(buildCondition(columnName, operator, value, isRawVal));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return whereQuery.toString();
    }

    /**
     * Builds everything after the select list in a fixed order: FROM with table and alias, joins,
     * WHERE from where_field, then extra_condition, GROUP BY, HAVING and ORDER BY. After those
     * come the extra GROUP BY, HAVING and ORDER BY texts, and finally LIMIT from max_rec.
     * buildSelectParts stores the result as part 2, and buildPagingClause reuses it for the count
     * query. A null queryTables gives ""; otherwise mainData and queryFields must be non-null. On
     * a JSONException the text built so far is returned.
     */
    public final String buildFromClause(Map<String, Object> controlItem, JSONObject mainData, JSONObject queryTables, JSONObject queryFields) {
        StringBuilder sb = new StringBuilder();
        try {
            if (queryTables != null) {
                sb.append(" FROM ");
                sb.append(queryTables.getString("table_name"));
                sb.append(" ");
                sb.append(queryTables.getString("table_alias"));
                if (queryTables.has("relation_tables") && !queryTables.isNull("relation_tables")) {
                    Object joinObject = queryTables.opt("relation_tables");
                    if (joinObject instanceof JSONArray) {
                        JSONArray joinArray = (JSONArray) joinObject;
                        String join = buildJoinClause(controlItem, joinArray);
                        if (!TextUtils.isEmpty(join)) {
                            sb.append(" ");
                            sb.append(join);
                        }
                    }
                }
                // where_operator joins the where_field conditions and also the extra condition, so
                // it is read once here.
                String operatorVal = mainData.optString("where_operator");
                String whereClause = "";
                JSONArray whereFieldArray = null;
                // A missing where_field leaves the array null, and buildWhere then returns "".
                if (queryFields.has("where_field"))
                    whereFieldArray = queryFields.getJSONArray("where_field");
                // isForDml is false here, so columns come from display_in_query and may use the
                // table alias from the FROM clause.
                String where = buildWhere(whereFieldArray, controlItem, false, operatorVal);
                if (!TextUtils.isEmpty(where)) {
                    if (!TextUtils.isEmpty(where))
                        whereClause = where;
                    sb.append(whereClause);
                }

                // extra_condition may contain {%REQUEST.key%} tokens. It opens the WHERE clause
                // itself when where_field produced nothing; otherwise it is joined on with
                // where_operator.
                if (mainData.has("extra_condition") && !TextUtils.isEmpty(mainData.getString("extra_condition"))) {
                    String extraCondition = replaceRequestTokens(mainData.getString("extra_condition"), controlItem);
                    if (TextUtils.isEmpty(where))
                        sb.append(" WHERE ").append(extraCondition);
                    else
                        sb.append(" ").append(operatorVal).append(" ").append(extraCondition);
                }
                // group_field and the other structured clauses are used only when their value is a
                // JSON array; any other type is ignored.
                if (queryFields.has("group_field")) {
                    Object groupbyObject = queryFields.get("group_field");
                    if (groupbyObject instanceof JSONArray) {
                        JSONArray groupbyArray = (JSONArray) groupbyObject;
                        String groupby = buildGroupBy(groupbyArray);
                        if (!TextUtils.isEmpty(groupby)) {
                            sb.append(" ");
                            sb.append(groupby);
                        }
                    }
                }
                // HAVING reuses buildWhereClause with having_operator as the joiner. Because
                // isForDml is false, it uses display_in_query columns.
                String operatorHavingVal = mainData.optString("having_operator");
                if (queryFields.has("having_field")) {
                    Object havingObject = queryFields.get("having_field");
                    if (havingObject instanceof JSONArray) {
                        JSONArray havingArray = (JSONArray) havingObject;
                        StringBuilder havingBuilder = new StringBuilder();
                        String havingClause = buildWhereClause(havingArray, controlItem, false, operatorHavingVal);
                        if (!TextUtils.isEmpty(havingClause)) {
                            havingBuilder.append(" HAVING  ");
                            havingBuilder.append(havingClause);
                        }

                        String having = havingBuilder.toString();
                        if (!TextUtils.isEmpty(having)) {
                            sb.append(" ");
                            sb.append(having);
                        }
                    }
                }
                if (queryFields.has("order_field")) {
                    Object orderbyObject = queryFields.get("order_field");
                    if (orderbyObject instanceof JSONArray) {
                        JSONArray orderbyArray = (JSONArray) orderbyObject;
                        String orderby = buildOrderBy(orderbyArray);
                        if (!TextUtils.isEmpty(orderby)) {
                            sb.append(" ");
                            sb.append(orderby);
                        }
                    }
                }
                // Each extra text becomes its own clause after the structured ones, with request
                // tokens resolved and no further checks.
                if (mainData.has("extra_group_by_condition")) {
                    String extraGroupByCondition = mainData.getString("extra_group_by_condition");
                    if (!TextUtils.isEmpty(extraGroupByCondition)) {
                        sb.append(" GROUP BY ").append(replaceRequestTokens(extraGroupByCondition, controlItem));
                    }
                }
                if (mainData.has("extra_having_condition")) {
                    String extraHavingCondition = mainData.getString("extra_having_condition");
                    if (!TextUtils.isEmpty(extraHavingCondition)) {
                        sb.append(" HAVING ").append(replaceRequestTokens(extraHavingCondition, controlItem));
                    }
                }
                if (mainData.has("extra_order_by_condition")) {
                    String extraOrderByCondition = mainData.getString("extra_order_by_condition");
                    if (!TextUtils.isEmpty(extraOrderByCondition)) {
                        sb.append(" ORDER BY ").append(replaceRequestTokens(extraOrderByCondition, controlItem));
                    }
                }
                // max_rec adds LIMIT only when the text built so far does not already contain
                // "LIMIT" (a case-sensitive check), for example inside an extra ORDER BY text. A
                // non-numeric max_rec is ignored. Example: max_rec "25" appends " LIMIT 25".
                if (mainData.has("max_rec") && !sb.toString().contains("LIMIT") && !TextUtils.isEmpty(mainData.getString("max_rec"))) {
                    String maxRec = mainData.getString("max_rec");
                    if (!TextUtils.isEmpty(maxRec)) {
                        try {
                            int maxRecords = Integer.parseInt(maxRec);
                            sb.append(" LIMIT ").append(maxRecords);
                        } catch (NumberFormatException ignored) {
                        }

                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Renders each relation_tables entry as "<join_type> JOIN table alias  ON condition". A
     * join_type of NORMAL becomes a bare JOIN, and an optional extra_join_condition is added with
     * AND after token replacement. Example: {join_type:"LEFT", table_name:"orders",
     * table_alias:"o", join_condition:"o.uid=u.id"} gives "LEFT JOIN orders o  ON o.uid=u.id ".
     * Each entry needs join_type, table_name, table_alias and join_condition. If one is missing, a
     * JSONException discards the whole join text and "" is returned.
     */
    public final String buildJoinClause(Map<String, Object> controlItem, JSONArray relationsTables) {
        try {
            if (relationsTables != null && relationsTables.length() > 0) {
                int relationTablesLength = relationsTables.length();
                StringBuilder joinBuilder = new StringBuilder();
                for (int i = 0; i < relationTablesLength; i++) {
                    JSONObject relationTableObj = relationsTables.getJSONObject(i);
                    String joinType = relationTableObj.getString("join_type");
                    if ("NORMAL".equalsIgnoreCase(joinType))
                        joinType = "";
                    joinBuilder.append(joinType).append(" JOIN ");
                    joinBuilder.append(relationTableObj.getString("table_name")).append(" ").append(relationTableObj.getString("table_alias")).append(" ");
                    joinBuilder.append(" ON ").append(relationTableObj.getString("join_condition")).append(" ");
                    if (relationTableObj.has("extra_join_condition") && !relationTableObj.isNull("extra_join_condition")) {
                        String tempExtraJoinCond = relationTableObj.getString("extra_join_condition");
                        if (!TextUtils.isEmpty(tempExtraJoinCond)) {
                            String extraJoinCond = replaceRequestTokens(tempExtraJoinCond, controlItem);
                            joinBuilder.append(" AND ").append(extraJoinCond).append(" ");
                        }
                    }
                }
                return joinBuilder.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Adds the WHERE keyword only when buildWhereClause produced text. Callers test the result for
     * emptiness to choose between WHERE and AND for their extra condition.
     */
    public final String buildWhere(JSONArray whereFieldArray, Map<String, Object> controlItem, boolean isForDml, String operatorVal) {
        StringBuilder whereQuery = new StringBuilder();
        if (whereFieldArray != null && whereFieldArray.length() > 0) {
            String clause = buildWhereClause(whereFieldArray, controlItem, isForDml, operatorVal);
            if (!TextUtils.isEmpty(clause)) {
                whereQuery.append(" WHERE ");
                whereQuery.append(clause);
            }
        }
        return whereQuery.toString();
    }

    /**
     * Runs the statement described by itemData and returns its rows, or a one-row status list for
     * update, delete and insert. paginfo is stored in pagingInfo first so that buildPagingClause
     * can write into the caller's map. A main_type of Custom takes precedence over query_type.
     * Null is returned for a null itemData, an absent or unrecognised query_type, a missing
     * table_name, a failed custom query or any other exception, so callers must handle null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final ArrayList execute(LinkedHashMap paginfo, Map<String, Object> controlItem, JSONObject itemData) {
        try {
            this.pagingInfo = (LinkedHashMap<String, Object>) paginfo;
            if (itemData == null) return null;
            ArrayList<LinkedHashMap<String, String>> finalResult;
            JSONObject mainData = itemData.optJSONObject("query");
            JSONObject queryTables = itemData.optJSONObject("query_tables");
            JSONObject queryFields = itemData.optJSONObject("query_fields");
            DatabaseHolder dbHelper = database;
            // Custom statements bypass all builders. custom_query only gets token replacement and
            // is run with dbHelper.execute, whatever kind of statement it holds.
            if (mainData != null && "Custom".equalsIgnoreCase(mainData.optString("main_type"))) {
                try {
                    String[] mainQueryStr = buildCustomQuery(mainData, controlItem);
                    if (mainQueryStr != null && mainQueryStr.length > 0 && mainQueryStr[0] != null) {
                        Logger.info("QueryHandler", "Custom Query >>" + mainQueryStr[0]);
                        GridControlCallbacks qResult = dbHelper.execute(mainQueryStr[0]);
                        finalResult = qResult.data;
                        // Rows are logged only when Logger.enabled is set and the text contains
                        // "select" in any case; an error while logging one row is swallowed.
                        if (Logger.enabled && mainQueryStr[0].toLowerCase(Locale.US).contains("select") && finalResult != null && !finalResult.isEmpty()) {
                            for (LinkedHashMap<String, String> map : finalResult) {
                                try {
                                    Logger.log("QUERY_OUTPUT", String.valueOf(map));
                                } catch (Exception ignored) {
                                }
                            }

                        }
                        // With max_rec "1" the result is marked for a single-record read. The
                        // first row gains success "1", or an empty result becomes one row holding
                        // only success "0". Any other rows are left untouched.
                        if ("1".equalsIgnoreCase(mainData.optString("max_rec")) && finalResult != null) {
                            int resultSize = finalResult.size();
                            LinkedHashMap<String, String> finalResultMap = new LinkedHashMap<>();
                            if (resultSize > 0) {
                                finalResultMap = finalResult.get(0);
                                finalResult.set(0, putSuccess(true, finalResultMap));
                            } else {
                                finalResult.add(putSuccess(false, finalResultMap));
                            }
                        }
                        return finalResult;
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            } else if (mainData != null && mainData.has("query_type")) {
                // query_type is upper-cased with the US locale and mapped to a QueryType ordinal.
                // Going by the branches below, ordinal 0 selects, 1 updates, 2 deletes and 3
                // inserts, so the case numbers depend on QueryType's declaration order. An unknown
                // name throws IllegalArgumentException, which the outer handler turns into a null
                // result.
                switch (QueryType.valueOf(String.valueOf(mainData.optString("query_type")).toUpperCase(locale)).ordinal()) {
                    case 0: {
                        String[] mainQueryStr = buildSelectParts(controlItem, mainData, queryTables, queryFields);
                        // The three parts are SELECT, the select list and the FROM-onwards text.
                        // Keeping them apart lets buildPagingClause replace the select list with
                        // COUNT(*). Example: "SELECT " + " u.name AS name " + " FROM users u WHERE
                        // u.active = 1".
                        String finalQuery = mainQueryStr[0] + mainQueryStr[1] + mainQueryStr[2];
                        Logger.info("QueryHandler", "Select >>" + finalQuery);
                        // Paging needs both paging and rec_limit to be non-empty. The count query
                        // runs first, and the resulting offset-and-size LIMIT is appended to the
                        // very end of the statement.
                        if (mainData.has("paging") && mainData.has("rec_limit") && !TextUtils.isEmpty(mainData.optString("paging")) && !TextUtils.isEmpty(mainData.optString("rec_limit"))) {
                            String pagingString = buildPagingClause(mainQueryStr, controlItem, mainData);
                            if (!TextUtils.isEmpty(pagingString)) {
                                finalQuery = finalQuery + " " + pagingString;
                            }
                        }
                        // The select runs through dbHelper.query, and its data list is returned as
                        // is.
                        GridControlCallbacks resultHolder = dbHelper.query(finalQuery);
                        finalResult = resultHolder.data;
                        if (Logger.enabled && finalResult != null && !finalResult.isEmpty()) {
                            for (LinkedHashMap<String, String> map : finalResult) {
                                try {
                                    Logger.log("QUERY_OUTPUT", String.valueOf(map));
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        // This applies the same single-record marking as the custom branch.
                        if ("1".equalsIgnoreCase(mainData.optString("max_rec")) && finalResult != null) {
                            int resultSize = finalResult.size();
                            LinkedHashMap<String, String> finalResultMap = new LinkedHashMap<>();
                            if (resultSize > 0) {
                                finalResultMap = finalResult.get(0);
                                finalResult.set(0, putSuccess(true, finalResultMap));
                            } else {
                                finalResult.add(putSuccess(false, finalResultMap));
                            }
                        }
                        return finalResult;
                    }
                    case 1: {
                        // Update needs a non-null table_name; otherwise the case breaks and
                        // execute returns null. A status of "1" gives a success message row, and
                        // any other status gives the database message or a default text.
                        if (queryTables != null && queryTables.has("table_name") && !queryTables.isNull("table_name")) {
                            String updateString = buildUpdateSql(controlItem, mainData, queryTables, queryFields);
                            Logger.info("QueryHandler", "Update >>" + updateString);
                            GridControlCallbacks resultHolder = dbHelper.update(updateString);
                            finalResult = "1".equalsIgnoreCase(resultHolder.status) ?
                                    buildMessageResult("Records inserted successfully.", true) :
                                    buildMessageResult(TextUtils.isEmpty(resultHolder.message) ? "Error on updating record" : resultHolder.message, false);
                            return finalResult;
                        }
                        break;
                    }
                    case 2: {
                        if (queryTables != null && queryTables.has("table_name") && !queryTables.isNull("table_name")) {
                            // Delete runs the text from buildDeleteSql through dbHelper.execute,
                            // and its status is mapped to a message row in the same way as for
                            // update.
                            String deleteQuery = buildDeleteSql(controlItem, mainData, queryTables, queryFields);
                            Logger.info("QueryHandler", "Delete >>" + deleteQuery);
                            GridControlCallbacks resultHolder = dbHelper.execute(deleteQuery);
                            finalResult = "1".equalsIgnoreCase(resultHolder.status) ?
                                    buildMessageResult("Records deleted successfully.", true) :
                                    buildMessageResult(TextUtils.isEmpty(resultHolder.message) ? "No records deleted." : resultHolder.message, false);
                            return finalResult;
                        }
                        break;
                    }
                    case 3: {
                        if (queryTables != null && queryTables.has("table_name") && !queryTables.isNull("table_name")) {
                            GridControlCallbacks resultHolder;
                            ArrayList<String> insertColumns;
                            String looping_key;
                            try {
                                // batch_looping_key names a controlItem entry that holds the rows
                                // to insert. When it is empty, a single row is built from
                                // controlItem alone.
                                looping_key = mainData.optString("batch_looping_key");
                            } catch (Exception e) {
                                e.printStackTrace();
                                looping_key = null;
                            }
                            if (!TextUtils.isEmpty(looping_key)) {
                                try {
                                    ArrayList<LinkedHashMap<String, String>> dataSet = new ArrayList<>();
                                    // The rows may arrive as one map, a list of maps or a JSON
                                    // string parsed by JsonConverter. Any other type, a null, or a
                                    // string that fails to parse leaves the row list empty.
                                    Object dataObj = ControlUtils.getValue(controlItem, looping_key);
                                    if (dataObj instanceof LinkedHashMap) {
                                        dataSet.add((LinkedHashMap) dataObj);
                                    } else if (dataObj instanceof ArrayList) {
                                        dataSet = (ArrayList<LinkedHashMap<String, String>>) dataObj;
                                    } else if (dataObj instanceof String) {
                                        try {
                                            String converterStr = String.valueOf(dataObj);
                                            new JsonConverter(1);
                                            dataSet = JsonConverter.parse(converterStr);
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    // The statement's column list and each row's ContentValues
                                    // keys both come from insert_field display_in_query values. A
                                    // missing insert_field leaves the column list empty.
                                    insertColumns = new ArrayList<>();
                                    JSONArray tempColumsArray;
                                    try {
                                        tempColumsArray = queryFields.getJSONArray("insert_field");
                                        if (tempColumsArray != null && tempColumsArray.length() > 0) {
                                            int colLength = tempColumsArray.length();
                                            for (int i = 0; i < colLength; i++) {
                                                JSONObject column = tempColumsArray.getJSONObject(i);
                                                insertColumns.add(column.optString("display_in_query"));
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    String insertString = buildInsertSql(queryTables.optString("table_name"), insertColumns);
                                    SQLiteStatement statementInsert;
                                    // If compiling fails, the statement stays null and is still
                                    // passed to insertBatch together with the column list and row
                                    // values.
                                    try {
                                        statementInsert = dbHelper.database.compileStatement(insertString);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        statementInsert = null;
                                    }
                                    ArrayList<ContentValues> datasetContentValues = new ArrayList<>();
                                    // For each row, a fresh map is filled with controlItem first
                                    // and the row second. Row values therefore override request
                                    // values with the same key, while other request tokens still
                                    // resolve. controlItem itself is not changed.
                                    for (LinkedHashMap<String, String> currRow : dataSet) {
                                        LinkedHashMap<String, Object> tempControlItem = new LinkedHashMap<>();
                                        tempControlItem.putAll(controlItem);
                                        tempControlItem.putAll(currRow);
                                        ContentValues recordData = buildContentValues(tempControlItem, queryFields);
                                        datasetContentValues.add(recordData);
                                    }
                                    // insertBatch receives the raw table name, separately from the
                                    // compiled INSERT text.
                                    resultHolder = dbHelper.insertBatch(queryTables.getString("table_name"), insertColumns, statementInsert, datasetContentValues);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    resultHolder = null;
                                }
                            } else {
                                // Without a looping key, the single insert goes through
                                // dbHelper.insert with the table name and ContentValues, so the
                                // logged text is only the table name.
                                String insertQuery = queryTables.getString("table_name");
                                Logger.info("QueryHandler", "Insert >>" + insertQuery);
                                ContentValues insertData = buildContentValues(controlItem, queryFields);
                                resultHolder = dbHelper.insert(insertQuery, insertData);
                            }
                            ArrayList<LinkedHashMap<String, String>> preFinalResult;
                            // A successful insert returns one row from buildInsertResult, which
                            // optionally carries the new row id under result_field_param. A
                            // failure, or an exception during the batch path, returns "No Records
                            // Found." with success "0".
                            if (resultHolder != null && resultHolder.status.equalsIgnoreCase("1")) {
                                LinkedHashMap<String, String> qResult = buildInsertResult(mainData.optString("result_field_param"));
                                preFinalResult = new ArrayList<>();
                                preFinalResult.add(qResult);
                            } else {
                                preFinalResult = buildMessageResult("No Records Found.", false);
                            }
                            return preFinalResult;
                        }

                        break;
                    }
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the custom_query text with tokens replaced as part 0, with empty parts 1 and 2, so
     * concatenating the three parts gives the custom statement unchanged. When main_type is not
     * Custom it returns null, which tells buildSelectParts to build the structured query instead.
     */
    public final String[] buildCustomQuery(JSONObject mainData, Map<String, Object> controlItem) {
        if ("Custom".equalsIgnoreCase(mainData.optString("main_type"))) {
            String[] queryParts = new String[3];

            String tempCustomQueryStr = mainData.optString("custom_query");
            String customQueryStr = replaceParams(tempCustomQueryStr, controlItem);
            queryParts[0] = customQueryStr;
            queryParts[1] = "";
            queryParts[2] = "";
            return queryParts;
        }
        return null;
    }

    /**
     * Builds DELETE FROM table, optional joins, a WHERE clause and the extra condition. The WHERE
     * comes from where_field on field_name columns, since isForDml is true and no table alias is
     * written here. extra_condition is joined with AND, or opens the WHERE when where_field gave
     * nothing. If any exception occurs, the text built so far is returned.
     */
    public final String buildDeleteSql(Map<String, Object> controlItem, JSONObject mainData, JSONObject queryTables, JSONObject queryFields) {
        StringBuilder deleteData = new StringBuilder();
        try {
            deleteData.append("DELETE FROM ");
            deleteData.append(queryTables.getString("table_name"));

            if (queryTables.has("relation_tables") && !queryTables.isNull("relation_tables")) {
                Object joinObject = queryTables.get("relation_tables");
                if (joinObject instanceof JSONArray) {
                    JSONArray joinArray = (JSONArray) joinObject;
                    String join = buildJoinClause(controlItem, joinArray);
                    if (!TextUtils.isEmpty(join)) {
                        deleteData.append(" ").append(join);
                    }
                }
            }

            String operatorVal = mainData.optString("where_operator");
            String where = "";
            JSONArray whereFieldArray = null;
            if (queryFields != null && queryFields.has("where_field"))
                whereFieldArray = queryFields.getJSONArray("where_field");
            where = buildWhere(whereFieldArray, controlItem, true, operatorVal);
            if (!TextUtils.isEmpty(where)) {
                deleteData.append(where);
            }
            // optString keeps a missing extra_condition from throwing. The joiner here is always
            // AND, whereas buildFromClause uses where_operator.
            if (!TextUtils.isEmpty(mainData.optString("extra_condition"))) {
                deleteData
                        .append(TextUtils.isEmpty(where) ? " WHERE " : " AND ")
                        .append(replaceRequestTokens(mainData.getString("extra_condition"), controlItem));
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return deleteData.toString();
    }

    /**
     * Maps each insert_field entry's display_in_query to its value template after token
     * replacement, storing "" for empty results. Example: {display_in_query:"qty",
     * value:"%REQUEST.qty%"} with qty 3 in controlItem puts qty="3". A missing insert_field gives
     * empty ContentValues. An entry without a value key throws and stops the loop, and the fields
     * already put are kept.
     */
    public final ContentValues buildContentValues(Map<String, Object> controlItem, JSONObject queryFields) {
        ContentValues insertData = new ContentValues();
        try {

            JSONArray fieldArray = queryFields.getJSONArray("insert_field");
            if (fieldArray != null && fieldArray.length() > 0) {
                int fieldArrayLength = fieldArray.length();
                for (int i = 0; i < fieldArrayLength; i++) {
                    JSONObject tempObject = fieldArray.getJSONObject(i);
                    String tempColumnName = tempObject.optString("display_in_query");
                    if (!TextUtils.isEmpty(tempObject.optString("field_code")))
                        tempColumnName = tempObject.optString("field_code");
                    else
                        tempColumnName = tempObject.optString("display_in_query");
                    // All values are stored as strings, so column affinity in SQLite decides how
                    // they are kept.
                    String tempValue = tempObject.getString("value");
                    String value = replaceParams(tempValue, controlItem);

                    insertData.put(tempObject.getString("display_in_query"), TextUtils.isEmpty(value) ? "" : value);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return insertData;
    }

    /**
     * Reads last_insert_rowid() straight after an insert. SQLite reports that id per connection,
     * so this must run on the same database before any other insert. Example: idColumnObj
     * "order_id" and row id 42 give {success:"1", message:"Records inserted successfully.",
     * order_id:"42"}. With an empty idColumnObj only success and message are set, and if the query
     * returns no rows the id key holds "".
     */
    @SuppressWarnings("unchecked")
    public final LinkedHashMap<String, String> buildInsertResult(String idColumnObj) {
        LinkedHashMap<String, String> finalResult = new LinkedHashMap<>();
        try {
            String recordQuery = " SELECT last_insert_rowid() ";
            GridControlCallbacks resultHolder = database.query(recordQuery);
            ArrayList<LinkedHashMap<String, String>> recordData = resultHolder.data;
            finalResult.put("success", "1");
            finalResult.put("message", "Records inserted successfully.");
            if (!TextUtils.isEmpty(idColumnObj)) {
                if (recordData != null && !recordData.isEmpty()) {
                    LinkedHashMap<String, String> map = recordData.get(0);
                    if (map != null && map.containsKey("last_insert_rowid()"))
                        finalResult.put(idColumnObj, String.valueOf(map.get("last_insert_rowid()")));
                } else finalResult.put(idColumnObj, "");
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return finalResult;
    }

    /**
     * Counts the matching rows by placing COUNT(*) AS RECORD_COUNT between parts 0 and 2 in place
     * of the select list. It stores the total in pagingInfo under count and returns a " LIMIT
     * offset , size" clause. Example: 45 rows, rec_limit 10 and page_index 3 give 5 pages, offset
     * 20, curr_page 3, prev_page 2, next_page 1 and " LIMIT 20 , 10". A zero or non-numeric
     * rec_limit, a null pagingInfo or an empty count result gives "".
     */
    @SuppressWarnings("unchecked")
    public final String buildPagingClause(String[] mainQueryStr, Map<String, Object> controlItem, JSONObject mainData) {
        try {
            String recordCountQuery = mainQueryStr[0] + " COUNT(*) AS RECORD_COUNT " + mainQueryStr[2];
            DatabaseHolder dbHelper = database;
            GridControlCallbacks resultHolder = dbHelper.query(recordCountQuery);

            ArrayList<LinkedHashMap<String, String>> recordData = resultHolder.data;
            if (recordData != null && !recordData.isEmpty()) {
                // The number of returned rows is the fallback count, used if the RECORD_COUNT
                // column is missing or empty.
                int recordCount = recordData.size();
                LinkedHashMap<String, String> recCountHash = recordData.get(0);
                if (recCountHash.containsKey("RECORD_COUNT")) {
                    if (!TextUtils.isEmpty(String.valueOf(recCountHash.get("RECORD_COUNT")))) {
                        recordCount = Integer.parseInt(String.valueOf(recCountHash.get("RECORD_COUNT")));
                        pagingInfo.put("count", String.valueOf(recCountHash.get("RECORD_COUNT")));
                    }
                }
                int pageLimit = Integer.parseInt(mainData.getString("rec_limit"));
                int pageIndex = 1;
                // page_index is 1-based. A negative value is treated as 0, and both 0 and 1 are
                // mapped to the first page further down. A non-numeric page_index throws, which
                // disables paging.
                if (controlItem.containsKey("page_index")) {
                    if (!TextUtils.isEmpty(String.valueOf((controlItem.get("page_index"))))) {
                        if (Integer.parseInt(String.valueOf(controlItem.get("page_index"))) < 0)
                            pageIndex = 0;
                        else pageIndex = Integer.parseInt(String.valueOf((controlItem.get("page_index"))));
                    }
                }
                // This is ceiling division with a minimum of one page, so an empty table still
                // reports page 1. For example, 45/10 gives 4, and 40 < 45 raises it to 5.
                int pageCount = recordCount / pageLimit;
                if ((pageLimit * pageCount) < recordCount)
                    pageCount = pageCount + 1;
                if (pageCount == 0) pageCount = 1;
                int mLimitStartFrom = (pageIndex - 1) * pageLimit;
                if (pageIndex == 0 || pageIndex == 1) {
                    mLimitStartFrom = 0;
                    pageIndex = 1;
                }
                // A page past the end does not update the page keys but still returns its LIMIT,
                // which then selects no rows. next_page is a 1/0 flag, not a page number.
                if (mLimitStartFrom < recordCount) {
                    pagingInfo.put("curr_page", pageIndex);
                    pagingInfo.put("prev_page", pageIndex < 1 ? 0 : pageIndex - 1);
                    pagingInfo.put("next_page", pageIndex < pageCount ? 1 : 0);
                }
                return " LIMIT " + mLimitStartFrom + " , " + pageLimit;
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return "";
    }


    /**
     * Resolves operand_1/value_1, or operand_2/value_2 when checkFirst is false, to a string for
     * evaluateCondition. The operand name maps to its OperandType ordinal plus one, so 0 means no
     * operand and gives "". Ordinal 0 turns a stored result list into "1" or "0", ordinal 1 reads
     * a controlItem value, ordinal 3 reads a TabletDetector system value, and any other ordinal
     * uses the value text literally. Null is returned only when the controlItem entry is a
     * ControlItem.
     */
    @SuppressWarnings("unchecked")
    public final String resolveOperand(JSONObject conditionData, Map<String, Object> controlItem, boolean checkFirst) {
        String compareValue = "";
        if (conditionData != null) {
            Locale locale = this.locale;
            try {
                int compareType = 0;
                String valueKey = null;
                if (checkFirst) {
                    if (conditionData.has("operand_1") && conditionData.has("operand_1") && !TextUtils.isEmpty(conditionData.getString("operand_1"))) {
                        // An unknown operand name throws IllegalArgumentException, which is caught
                        // below and leaves the result "".
                        compareType = OperandType.valueOf(conditionData.getString("operand_1").toUpperCase(locale)).ordinal() + 1;
                    }
                    valueKey = "value_1";
                } else {
                    if (conditionData.has("operand_2") && conditionData.has("operand_2") && !TextUtils.isEmpty(conditionData.getString("operand_2"))) {
                        compareType = OperandType.valueOf(conditionData.getString("operand_2").toUpperCase(locale)).ordinal() + 1;
                    }
                    valueKey = "value_2";
                }

                if (compareType != 0) {
                    switch (compareType - 1) {
                        case 0: {
                            // The value names a controlItem entry that holds a result list from an
                            // earlier query. A single row whose success is "0" gives "0", any
                            // other non-empty list gives "1", and a null or empty list gives "0".
                            // If no such key exists, the value text itself is returned. A non-list
                            // entry throws ClassCastException and also returns that text.
                            compareValue = conditionData.getString(valueKey);
                            if (controlItem.containsKey(compareValue)) {
                                ArrayList<LinkedHashMap<String, String>> dataArray;
                                dataArray = (ArrayList<LinkedHashMap<String, String>>) controlItem.get(compareValue);
                                if (dataArray != null && !dataArray.isEmpty()) {
                                    if (dataArray.size() < 2) {
                                        int dataSize = dataArray.size();
                                        LinkedHashMap<String, String> data = dataArray.get(0);
                                        compareValue = "1";
                                        if (data != null && data.containsKey("success")) {
                                            if ("0".equalsIgnoreCase(String.valueOf(data.get("success")))) {
                                                compareValue = "0";
                                            }
                                        }
                                    } else compareValue = "1";
                                } else {
                                    compareValue = "0";
                                }
                            }
                            break;
                        }
                        case 1: {
                            // A missing key leaves the result "", and a null entry becomes the
                            // text "null".
                            valueKey = conditionData.optString(valueKey);
                            if (controlItem.containsKey(valueKey)) {
                                Object itemValue = controlItem.get(valueKey);
                                if (itemValue instanceof ControlItem) {
                                    return null;
                                }
                                compareValue = String.valueOf(controlItem.get(valueKey));
                            }
                            break;
                        }
                        case 3: {
                            try {
                                // The value must be the name of a TabletDetector.SystemValue
                                // constant. An unknown name or a cleared context leaves "".
                                TabletDetector.SystemValue fieldIdentifier = TabletDetector.SystemValue.valueOf(conditionData.optString(valueKey));
                                Context mContext = contextRef.get();
                                if (mContext != null) compareValue = TabletDetector.getText(mContext, fieldIdentifier);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        default: {
                            compareValue = conditionData.optString(valueKey);
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return compareValue;
    }

    /**
     * Returns the text to substitute for a request key. A file record is copied into the cache
     * directory under a new name built from "cit_local_img_", the file name with its extension
     * text removed and the current time in milliseconds, and the copy's absolute path is returned.
     * Other values go through String.valueOf. A missing key or any failure, including a failed
     * copy, returns null, which both token replacers treat as an empty replacement.
     */
    public final String resolveRequestValue(String key, Map<String, Object> controlItem) {
        try {
            if (controlItem.containsKey(key)) {
                Object item = controlItem.get(key);
                if (item instanceof FileRecord) {
                    FileRecord fileRecord = (FileRecord) item;
                    File file = fileRecord.file;

                    String filePath = file.getAbsolutePath();
                    String ext = FileNameUtils.getExtension(filePath);
                    String substring = file.getName().replace(ext, "");
                    String cacheFileName = "cit_local_img_" + substring + "_" + System.currentTimeMillis() + ext;

                    File copyFile = new File(cacheDirPath, cacheFileName);

                    FileCopier.copy(file, copyFile);
                    return copyFile.getAbsolutePath();
                } else {
                    return String.valueOf(controlItem.get(key));
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Replaces each {%REQUEST.key%} token with the value resolved for key, or removes the token
     * when controlItem has no such key. The key is the text between the first 10 characters
     * ("{%REQUEST.") and the last 2 ("%}"), so "{%REQUEST.user_id%}" gives user_id. Values are
     * inserted exactly as resolved, with no quoting.
     */
    public final String replaceRequestTokens(String inputString, Map<String, Object> controlItem) {
        StringBuilder searchInput = new StringBuilder(inputString);
        // The dot in the pattern is unescaped, so any single character is accepted after REQUEST.
        String patternString = "\\{%REQUEST.\\w*%\\}";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(searchInput);

        Logger.log("Input query", ":" + inputString);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String key = searchInput.substring(start + 10, end - 2);

            if (controlItem.containsKey(key)) {
                String replaceValue = resolveRequestValue(key, controlItem);
                StringBuilder replaceString = new StringBuilder();
                if (!TextUtils.isEmpty(replaceValue)) replaceString.append(replaceValue);
                replaceString = new StringBuilder("" + replaceString.toString() + "");
                searchInput.replace(start, end, replaceString.toString());
                // The matcher is rebuilt after each edit because the replacement shifts positions.
                // Scanning restarts from the beginning, so a substituted value that itself
                // contains a token is expanded as well.
                matcher = pattern.matcher(searchInput);
            } else {
                Logger.info("QUERY", "Value not added " + key);
                searchInput.replace(start, end, "");
                matcher = pattern.matcher(searchInput);
            }
        }

        String output = searchInput.toString();
        Logger.log("Output query", ":" + output);
        return output;
    }

    /**
     * Produces the three parts that execute concatenates: "SELECT ", the select list and the
     * FROM-onwards text from buildFromClause. Custom queries short-circuit to buildCustomQuery's
     * parts. Each select_field becomes "expr AS alias", with the alias taken from field_code and
     * falling back to display_in_query; without select_field the list is " * ". Example:
     * display_in_query "u.name" and field_code "user_name" give " u.name AS user_name ". On an
     * exception, any part not yet filled stays null.
     */
    public final String[] buildSelectParts(Map<String, Object> controlItem, JSONObject mainData, JSONObject queryTables, JSONObject queryFields) {
        String[] queryParts = new String[3];
        StringBuilder selectData = new StringBuilder();
        StringBuilder selectField = new StringBuilder();
        queryParts[0] = "SELECT ";
        try {
            String[] customParts = buildCustomQuery(mainData, controlItem);
            if (customParts != null) {
                return customParts;
            }
            JSONArray tempFieldArray = queryFields.optJSONArray("select_field");
            if (tempFieldArray != null && tempFieldArray.length() > 0) {
                int fieldArrayLength = tempFieldArray.length();
                JSONObject tempObject;
                String columnName;
                for (int i = 0; i < fieldArrayLength; i++) {
                    tempObject = tempFieldArray.optJSONObject(i);
                    columnName = tempObject.optString("display_in_query");

                    if (!TextUtils.isEmpty(tempObject.optString("field_code")))
                        columnName = tempObject.optString("field_code");
                    else
                        columnName = tempObject.optString("display_in_query");


                    selectField.append(" ").append(tempObject.optString("display_in_query")).append(" AS ").append(columnName).append(" , ");
                }
                // Drops the final ", " of the separator, which leaves a trailing space before
                // FROM.
                selectField = new StringBuilder(selectField.substring(0, selectField.length() - 2));
            } else {
                selectField.append(" * ");
            }

            // Tokens are resolved in the select list as well, so computed columns may refer to
            // request values.
            queryParts[1] = replaceRequestTokens(selectField.toString(), controlItem);

            selectData.append(buildFromClause(controlItem, mainData, queryTables, queryFields));
            queryParts[2] = selectData.toString();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return queryParts;
    }

    /**
     * Builds UPDATE table SET field_name = value, ... from update_field, then adds a WHERE from
     * where_field on field_name columns and extra_condition joined with AND. Each update_field
     * entry needs field_code and field_name keys, plus display_in_query when field_code is empty.
     * An empty update_field returns "", and a missing key stops the loop and returns the partial
     * text.
     */
    public final String buildUpdateSql(Map<String, Object> controlItem, JSONObject mainData, JSONObject queryTables, JSONObject queryFields) {
        StringBuilder updateData = new StringBuilder();
        updateData.append("UPDATE ");
        try {
            updateData.append(queryTables.getString("table_name"));
            updateData.append(" SET ");
            // A missing update_field throws here, so the returned text stops after SET.
            JSONArray updateFieldArray = queryFields.getJSONArray("update_field");
            if (updateFieldArray != null && updateFieldArray.length() > 0) {
                int updateFieldArrayLength = updateFieldArray.length();
                for (int i = 0; i < updateFieldArrayLength; i++) {
                    updateData.append(" ");
                    JSONObject currObj = updateFieldArray.getJSONObject(i);
                    String columnName = "";
                    if (!TextUtils.isEmpty(currObj.getString("field_code")))
                        columnName = currObj.getString("field_code");
                    else
                        columnName = currObj.getString("display_in_query");
                    String tempValue = currObj.optString("value");
                    String value = replaceParams(tempValue, controlItem);
                    // isRawVal is the negated isRawValue result, so true means the value needs
                    // quotes. Values from sql_entry entries are always written exactly as given.
                    boolean isRawVal = !isRawValue(tempValue, value);
                    boolean isSqlEntry = ControlUtils.isTrue(currObj.optString("sql_entry", ""));
                    if (isSqlEntry) isRawVal = false;
                    // The SET target is always field_name. field_code or display_in_query is used
                    // only to detect arithmetic on the column below.
                    updateData.append(currObj.getString("field_name"));
                    updateData.append(" = ");
                    String delimiter = ",";
                    String finalDelimiter = i >= updateFieldArrayLength - 1 ? "" : delimiter;
                    // Arithmetic on the column itself is written unquoted: with field_code qty and
                    // value "qty + 1" this gives "qty = qty + 1". The test is a plain substring
                    // check for the column name together with any of the characters +, -, / or ^.
                    if (value.contains(columnName) && (value.contains("+") || value.contains("-") || value.contains("/") || value.contains("^"))) {
                        updateData.append(value);
                    } else if (isRawVal) {
                        // An unquoted value is wrapped in single quotes, and an empty value is
                        // written as two double-quote characters.
                        if (!TextUtils.isEmpty(value)) {
                            if (!value.startsWith("'") && !value.startsWith("\"")) {
                                value = "'" + value + "'";
                            }
                        } else {
                            value = "\"\"";
                        }
                        updateData.append(value);
                    } else {
                        updateData.append(value);
                    }

                    updateData.append(finalDelimiter);
                }
            } else
                return "";
            // A trailing comma is removed if the trimmed text ends with one. The delimiter logic
            // above already leaves the comma off after the last field.
            if (!CITActivity.isBlank(updateData)) {
                if (updateData.toString().trim().endsWith(","))
                    updateData = new StringBuilder(updateData.substring(0, updateData.toString().length() - 1));
            }
            // isForDml is true here, so the WHERE uses field_name columns, matching the unaliased
            // UPDATE target.
            String operatorVal = mainData.optString("where_operator");
            String where = "";
            where = buildWhere(queryFields.optJSONArray("where_field"), controlItem, true, operatorVal);
            if (!TextUtils.isEmpty(where)) {
                updateData.append(" ").append(where);
            }

            // extra_condition is ignored when it is missing, null or empty; otherwise it opens the
            // WHERE or is joined with AND.
            if (mainData.has("extra_condition") && !mainData.isNull("extra_condition") && !TextUtils.isEmpty(mainData.getString("extra_condition"))) {
                String extraCondition = mainData.getString("extra_condition");
                updateData.append(TextUtils.isEmpty(where) ? " WHERE " : " AND ").append(replaceRequestTokens(extraCondition, controlItem));
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return updateData.toString();
    }

    /**
     * Chooses between the two token styles. Input that contains both "{%REQUEST" and a dot goes
     * wholly to replaceRequestTokens, so text mixing both styles only has its braced tokens
     * replaced; otherwise %REQUEST.key% tokens are replaced here. Unlike the braced form, an
     * unknown key leaves its token in place. Empty or null input returns "", so callers never
     * receive null. Example: "qty * %REQUEST.factor%" with factor 2 gives "qty * 2".
     */
    public final String replaceParams(String inputString, Map controlItem) {
        StringBuilder searchInput;
        String patternString;
        String key;
        if (!TextUtils.isEmpty(inputString)) {
            if (inputString.contains("{%REQUEST") && inputString.contains(".")) {
                return replaceRequestTokens(inputString, controlItem);
            } else {

                searchInput = new StringBuilder(inputString);
                patternString = "(%REQUEST.\\w*%)";
                Pattern pattern = Pattern.compile(patternString);
                Matcher matcher = pattern.matcher(searchInput);

                Logger.log("Input query", ":" + inputString);

                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // "%REQUEST." is 9 characters and the closing % is 1, so "%REQUEST.qty%" gives
                    // qty.
                    key = searchInput.substring(start + 9, end - 1);
                    if (controlItem.containsKey(key)) {
                        String replaceValue = resolveRequestValue(key, controlItem);
                        StringBuilder replaceString = new StringBuilder();
                        if ((!TextUtils.isEmpty(replaceValue))) replaceString.append(replaceValue);
                        if (TextUtils.isEmpty(replaceString.toString())) replaceString = new StringBuilder("");
                        else replaceString = new StringBuilder("" + replaceString.toString() + "");
                        searchInput.replace(start, end, replaceString.toString());
                        // Scanning restarts from the beginning after each replacement because
                        // positions shift. A missing key leaves the text unchanged, so find
                        // continues past that token instead of matching it again.
                        matcher = pattern.matcher(searchInput);
                    }
                }

                Logger.log("Output query", ":" + searchInput.toString());
                return searchInput.toString();
            }
        }
        return "";
    }

    /**
     * Resolves both operands and compares them with compareValues using the operator's
     * QueryOperator ordinal. An empty or unknown operator counts as true, and any exception counts
     * as false. Example: operand_1 reading a controlItem value "5", operand_2 taken literally as
     * "3" and the operator at ordinal 1 give 5 > 3, which is true. A null operand from a
     * ControlItem entry makes compareValues return false.
     */
    public final boolean evaluateCondition(JSONObject conditionData, Map<String, Object> controlItem) {
        Locale locale = this.locale;
        boolean result = true;
        try {
            String compareValue1 = resolveOperand(conditionData, controlItem, true);
            String compareValue2 = resolveOperand(conditionData, controlItem, false);
            String operandString = conditionData.optString("operator").toUpperCase(locale);
            if (!TextUtils.isEmpty(operandString)) {
                String upperOperand = operandString.trim().toUpperCase(Locale.US);
                boolean isKnownOperator = false;
                for (QueryOperator operatorType : QueryOperator.values()) {
                    if (operatorType.name().equals(upperOperand)) {
                        isKnownOperator = true;
                        break;
                    }
                }
                if (isKnownOperator) {
                    result = compareValues(QueryOperator.valueOf(operandString.trim().toUpperCase(locale)).ordinal(), compareValue1, compareValue2);
                }
            }
            return result;
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return false;
        }
    }

    /**
     * Evaluates the conditions in order. With "all", the first false returns false; with "any" or
     * "Any One", the first true returns true; with any other operator every condition runs and the
     * last result is returned. A null or empty array gives true. Example: "any" with results false
     * and false returns the last false. An exception partway through returns the result reached so
     * far.
     */
    public final boolean evaluateConditions(JSONArray queryConditionObject, Map<String, Object> controlItem, String operator) {
        boolean result = true;
        try {
            if (queryConditionObject != null) {
                int conLength = queryConditionObject.length();
                for (int i = 0; i < conLength; i++) {
                    JSONObject tData = queryConditionObject.getJSONObject(i);
                    result = evaluateCondition(tData, controlItem);

                    // Each operator name is matched without regard to case, and these
                    // short-circuits skip the remaining conditions, including their operand
                    // lookups.
                    if ("all".equalsIgnoreCase(operator) && !result) {
                        return false;
                    } else if ("any".equalsIgnoreCase(operator) && result) {
                        return true;
                    } else if (("Any One".equalsIgnoreCase(operator) && result)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return result;
    }

}
