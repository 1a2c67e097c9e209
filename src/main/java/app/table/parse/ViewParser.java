/*
 * Turns header template lines such as "Qty: [qtty] pcs" into DocumentViewLine objects, then
 * derives the SQL select and group-by sets from their placeholders. parseView drives the work: it
 * parses every line with parseHeaderLine, then passes each key of each fragment to addPredicate.
 * addPredicate puts a key into both sets, or only into the select set as an alias.
 */
package app.table.parse;

import app.db.SqlExpression;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.helper.DbUtils;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ViewParser {
	/**
	 * Parses every header line, then collects the columns its placeholders use for SELECT and
	 * GROUP BY. The LinkedHashSets keep first-seen order and drop repeated keys. A failure is
	 * handed to DbUtils.logException and the partial result is still returned. A failure
	 * while parsing lines leaves both sets empty.
	 */
	public static final ParsedView parseView(String tableName, List<String> headerLines) {
		Intrinsics.checkNotNullParameter(tableName, "tableName");
		Intrinsics.checkNotNullParameter(headerLines, "headerLines");
		ArrayList<DocumentViewLine> placeholderedDescr = new ArrayList<>();
		LinkedHashSet<SqlExpression.ParcelableExpression> selectPredicates = new LinkedHashSet<>();
		LinkedHashSet<SqlExpression.QualifiedColumn> groupByPredicates = new LinkedHashSet<>();

		try {
			for (String header : headerLines) {
				placeholderedDescr.add(parseHeaderLine(tableName, header));
			}

			// Keys are collected only after all lines are parsed, in line, fragment and key order,
			// which fixes the sets' iteration order.
			for (DocumentViewLine stringAndKeyLists : placeholderedDescr) {
				for (StringAndKeyList stringAndKeysList : stringAndKeyLists.fragments) {
					for (SqlExpression.QualifiedColumn key : stringAndKeysList.keys) {
						addPredicate(key, selectPredicates, groupByPredicates);
					}
				}
			}
		} catch (Exception e) {
			DbUtils.INSTANCE.logException(e, "DocumentFragment.prepareCardsView.placeholderedDescr", "");
		}

		return new ParsedView(placeholderedDescr, selectPredicates, groupByPredicates);
	}

    // Keys containing arithmetic operators or parentheses are computed expressions: they are
    // selected under an alias and never grouped by.
    public static final void addPredicate(SqlExpression.QualifiedColumn key, Set<SqlExpression.ParcelableExpression> selectArray, Set<SqlExpression.QualifiedColumn> groupByArray) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(selectArray, "selectArray");
        Intrinsics.checkNotNullParameter(groupByArray, "groupByArray");
        String column = key.column;

        for (int index = 0, length = column.length(); index < length; ++index) {
            char it = column.charAt(index);
            // "qtty*price" hits '*' and is selected only as an alias built from key.renderSql();
            // "name" has none of these characters and goes into both sets.
            if (it == '*' || it == '+' || it == '-' || it == '/' || it == '(' || it == ')') {
                selectArray.add(new SqlExpression.AliasExpression(key.column, key.renderSql()));
                return;
            }
        }

        selectArray.add(key);
        groupByArray.add(key);
    }

    // Splits "text[key1|key2]text[key3]tail" into text fragments with their keys and the trailing text.
    public static final DocumentViewLine parseHeaderLine(String tableName, String str) {
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(str, "str");
        ArrayList<StringAndKeyList> fragmentsToKey = new ArrayList<>();

        int start = 0;
        while (true) {
            // Each pass consumes one "text[keys]" pair, beginning at start.
            int openIndex = str.indexOf('[', start);
            if (openIndex == -1) {
                break;
            }

            int closeIndex = str.indexOf(']', openIndex);
            // An unmatched '[' ends parsing, so it and all the text after it stay in the trailing
            // text.
            if (closeIndex == -1) {
                break;
            }

            String fragment = str.substring(start, openIndex);
            Intrinsics.checkNotNullExpressionValue(fragment, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
            ++openIndex;
            String keysString = str.substring(openIndex, closeIndex);
            Intrinsics.checkNotNullExpressionValue(keysString, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
            // Splitting "qtty|weight" gives two keys; empty brackets give one empty string, which
            // is still passed to toColumnInfoList.
            List<String> keyStrings = StringsKt.split(keysString, new char[]{'|'}, false, 0);
            List<SqlExpression.QualifiedColumn> keys = DbUtils.toColumnInfoList(keyStrings, tableName, true);
            fragmentsToKey.add(new StringAndKeyList(fragment, keys));
            start = closeIndex + 1;
            // When ']' is the last character, the line ends with empty trailing text.
            if (start >= str.length()) {
                return new DocumentViewLine(fragmentsToKey, "");
            }
        }

        // For "Qty: [qtty] pcs", start ends just past ']', so " pcs" becomes the trailing text and
        // "Qty: " is the only fragment.
        String lastFragment = str.substring(start);
        Intrinsics.checkNotNullExpressionValue(lastFragment, "(this as java.lang.String).substring(startIndex)");
        return new DocumentViewLine(fragmentsToKey, lastFragment);
    }

}
