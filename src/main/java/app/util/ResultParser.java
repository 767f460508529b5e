/*
 * Decodes result strings of the form key={value};key={value}, either into one value or into a map.
 * parseResult wraps parseResultMap; on any parse failure it logs the error through StatUtils and
 * returns the map from createCanceledResult instead.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cashier.CashierContext;
import sdk.ResultStatus;
import stat.StatUtils;

public class ResultParser {
    // Finds "key={value}" in a ';'-separated result string, "?" if absent
    public static String parseResultValue(String result, String key) {
        String value = "?";

        try {
            // Group 2 holds the text inside the braces, so for "resultStatus={9000};memo={ok}" and
            // key "memo" the value is "ok".
            Matcher matcher = Pattern.compile("(^|;)" + key + "=\\{" + "([^}]*?)" + "\\}").matcher(result);
            if (matcher.find()) {
                value = matcher.group(2);
            }
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }

        return value;
    }

    /**
     * Builds a map with the three keys resultStatus, memo and result. It holds the canceled status
     * code, that status's memo and an empty result.
     */
    public static Map<String, String> createCanceledResult() {
        ResultStatus status = ResultStatus.fromCode(ResultStatus.CANCELED.getCode());
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", Integer.toString(status.getCode()));
        map.put("memo", status.getMemo());
        map.put("result", "");
        return map;
    }

    public static Map<String, String> parseResult(CashierContext context, String result) {
        Map<String, String> canceled = createCanceledResult();

        Map<String, String> parsed;
        try {
            parsed = parseResultMap(result);
        } catch (Throwable e) {
            StatUtils.logError(context, "biz", "FormatResultEx", e);
            parsed = canceled;
        }

        return parsed;
    }

    public static Map<String, String> parseResultMap(String result) {
        // A part without "={" makes indexOf return -1, so substring throws, and parseResult turns
        // that into the canceled map.
        String[] parts = result.split(";");
        Map<String, String> map = new HashMap<>();

        for (String part : parts) {
            String key = part.substring(0, part.indexOf("={"));
            map.put(key, extractBlock(part, key));
        }

        return map;
    }

    public static String extractBlock(String text, String key) {
        String prefix = key + "={";
        int start = text.indexOf(prefix);
        int prefixLength = prefix.length();
        // The value runs up to the last closing brace. For "resultStatus={9000}", start is 0, the
        // prefix is 14 characters and end is 18, which gives "9000".
        int end = text.lastIndexOf("}");
        return text.substring(start + prefixLength, end);
    }
}
