/*
 * Parses Advanced SubStation Alpha text into a SubtitleResult of timed items with plain and HTML
 * text. parse reads the whole stream with the configured charset, and parseSubtitles splits it
 * into lines. parseLine then dispatches each line by prefix: Style lines fill styles, the events
 * Format line fills formatIndices, and Dialogue lines become SubtitleItems read through those
 * indices. Both maps live on the instance, so a Format or Style line must come before the Dialogue
 * lines that use it, and entries persist across parse calls. Finished items are sorted by start
 * and overlapping ones merged.
 */
package app.parser;

import app.util2.TimeFormatter;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.SubtitleItem;
import app.model.SubtitleResult;
import app.format.StyledText;
import app.format.TimeParser;

public class SubtitleParser {

	/**
	 * Maps each column name of the events Format line, spaces removed, to its position; parseLine
	 * reads Start, End and Text through it.
	 */
	public HashMap<String, Integer> formatIndices = new HashMap<>();
	/**
	 * Styles keyed by name, filled by parseStyle and read by applyStyle.
	 */
	public Map<String, SubtitleStyle> styles = new HashMap<>();

	public class SubtitleStyle {
		public void setStrikeOut(String strikeOut) {
			this.strikeOut = strikeOut;
		}

		public String name;
		public String fontName;
		public String fontSize;
		public String primaryColor;
		public String bold;
		public String italic;
		public String underline;
		public String strikeOut;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setFontName(String fontName) {
			this.fontName = fontName;
		}

		public void setFontSize(String fontSize) {
			this.fontSize = fontSize;
		}

		public void setPrimaryColor(String primaryColor) {
			this.primaryColor = primaryColor;
		}

		public void setBold(String bold) {
			this.bold = bold;
		}

		public void setItalic(String italic) {
			this.italic = italic;
		}

		public void setUnderline(String underline) {
			this.underline = underline;
		}

		/**
		 * Builds one override block from the non-empty fields: fontName Arial, fontSize 20 and
		 * bold -1, with the rest empty, give {\fnArial\fs20\b1}. Math.abs turns -1 into 1, and a
		 * flag that is not an integer throws NumberFormatException.
		 */
		public String toOverrideTag() {
			StringBuilder result = new StringBuilder();
			result.append("{");
			if (! TextUtils.isEmpty(fontName)) {
				result.append("\\fn" + fontName);
			}
			if (! TextUtils.isEmpty(fontSize)) {
				result.append("\\fs" + fontSize);
			}
			if (! TextUtils.isEmpty(primaryColor)) {
				// Any &H markers are stripped before the colour is rewrapped, so &H00FFFFFF
				// becomes \1c&H00FFFFFF&.
				result.append("\\1c&H" + primaryColor.replaceAll("&H", "") + "&");
			}
			if (! TextUtils.isEmpty(bold)) {
				result.append("\\b" + Math.abs(Integer.parseInt(bold)));
			}
			if (! TextUtils.isEmpty(italic)) {
				result.append("\\i" + Math.abs(Integer.parseInt(italic)));
			}
			if (! TextUtils.isEmpty(underline)) {
				result.append("\\u" + Math.abs(Integer.parseInt(underline)));
			}
			if (! TextUtils.isEmpty(strikeOut)) {
				result.append("\\s" + Math.abs(Integer.parseInt(strikeOut)));
			}
			result.append("}");
			return result.toString();
		}
	};

	public final void parseStyle(String styleLine){
		// Removes Style, the one character after it and the whitespace that follows; with no
		// whitespace after that character nothing is removed and the name keeps the prefix.
		styleLine = styleLine.replaceAll("Style\\S\\s+", "");
		String[] arr = styleLine.split(",");
		SubtitleStyle subtitleStyle = new SubtitleStyle();

		// Fields are read at fixed positions 0 to 3 and 7 to 10, not through a Format line; a line
		// with fewer than 11 fields throws ArrayIndexOutOfBoundsException.
		subtitleStyle.setName(arr[0]);
		subtitleStyle.setFontName(arr[1]);
		subtitleStyle.setFontSize(arr[2]);
		subtitleStyle.setPrimaryColor(arr[3]);
		subtitleStyle.setBold(arr[7]);
		subtitleStyle.setItalic(arr[8]);
		subtitleStyle.setUnderline(arr[9]);
		subtitleStyle.setStrikeOut(arr[10]);

		styles.put(subtitleStyle.getName(), subtitleStyle);
	}


	/******** PROPERTY *******************************************************************************************************************************************************/

	public String charset = "UTF-8";

	public String getFormatName() {
		return "ass";
	}


	/******** CONSTRUCTOR ****************************************************************************************************************************************************/

	public SubtitleParser(String charset) {
		// The charset name is used both to decode the stream and for the result, so an unknown
		// name fails in parse or parseSubtitles.
		this.charset = charset;
	}


	/******** PARSING ********************************************************************************************************************************************************/

	public SubtitleResult parse( final InputStream inputStream ) throws IOException {
		// A null stream gives null, not an empty result.
		if (inputStream != null) {
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset));

			StringBuilder builder = new StringBuilder();

			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// Lines are rejoined with \n so parseSubtitles can split them again whatever the
				// original line endings were.
				builder.append(line + "\n");
			}

			inputStream.close();
			bufferedReader.close();

			return parseSubtitles(builder.toString());
		}
		return null;
	}

	public final String extractActor(String dialog){
		// Matches the Dialogue prefix, a numeric first field and two times, up to a comma. The
		// fourth comma-separated field of the match, the one after the end time, is returned and
		// used as a style name: Dialogue: 0,0:00:01.00,0:00:03.00,Default,... gives Default.
		Pattern eventLinePattern = Pattern.compile("Dialogue\\S\\s+\\d+,\\d+:\\d+:\\d+.\\d+,\\d+:\\d+:\\d+.\\d+,\\S+,");
		Matcher eventLineMatcher = eventLinePattern.matcher(dialog);
		if(eventLineMatcher.find()){
			String eventLine = eventLineMatcher.group();

			String[] arr = eventLine.split(",");
			return arr[3];
		}
		return null;
	}

	public final boolean hasPositionOverride(String text){
		text = text.trim();
		if(!text.startsWith("{"))
			return false;
		// True for text that opens with an override block and matches one of these tag patterns;
		// parseLine drops such lines.
		return text.startsWith("{=")
				|| text.startsWith("{\\an")
				|| text.endsWith("{\\p0}")
				|| (text.contains("\\pos") && (
				text.contains("\\a5") ||
						text.contains("\\a6") ||
						text.contains("\\a7") ||
						text.contains("\\a8") ||
						text.contains("\\a9") ||
						text.contains("\\a10") ||
						text.contains("\\a11") ||
						text.contains("\\clip(") ||
						text.contains("\\move(")
		));
	}

	public final void parseLine( final String line, final List<SubtitleItem> subtitleItems ) {
		if (line.startsWith("Style")) {
			parseStyle(line);
		}else
		if (line.startsWith("Format") ) {

			// Requiring Start, End and Text tells the events Format line apart from the Format
			// line of the styles section.
			if (line.contains("Start") && line.contains("End") && line.contains("Text")) {
				// Format: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text
				// gives Start 1, End 2 and Text 9.
				String[] columns = line.replaceAll(" ", "").replaceAll("Format:", "").split(",");

				if (columns != null && columns.length > 0) {
					int i = 0;

					for (String column : columns) {
						this.formatIndices.put(column, i++);
					}
				}
			}

			return;
		}
		else if ( !line.startsWith("Dialogue") )
			return;

		SubtitleItem item = new SubtitleItem();

		String[] columns = line.replaceAll("Dialogue:", "").split(",");

		Integer i = this.formatIndices.get("Start");
		if (i != null && i >= 0 && i < columns.length) {
			final String start = columns[i];
			if (start != null && start.contains(":")) {
				item.setStart(TimeParser.parseTime(start));
			}
		}

		// If getStart is still below 1 here, because the Start column is missing, lacks a colon or
		// parses low, the line is discarded; End is checked the same way below.
		if (item.getStart() < 1)
			return;

		i = this.formatIndices.get("End");
		if (i != null && i >= 0 && i < columns.length) {
			final String end = columns[i];
			if (end != null && end.contains(":")) {
				item.setEnd(TimeParser.parseTime(end));
			}
		}

		if (item.getEnd() < 1)
			return;

		i = this.formatIndices.get("Text");
		if (i != null && i >= 0 && i < columns.length) {
			final StringBuilder textBuilder = new StringBuilder();

			// Text may itself contain commas, so every column from Text to the end is rejoined
			// with commas.
			while (i < columns.length) {
				if (textBuilder.length() > 0) textBuilder.append("," + columns[i]);
				else textBuilder.append(columns[i]);
				i++;
			}

			final String textAndTags = textBuilder.toString();

			if (textAndTags != null) {

				if(hasPositionOverride(textAndTags))
					return;

				String text = "";
				String html = "";

				// Splits on the literal \N hard line break; each piece is styled and split into
				// plain and HTML text separately, then the pieces are joined with \n and <br>.
				String[] parts = textAndTags.split("\\\\[N]");
				for(int j = 0; j < parts.length; j++){
					String[] res = StyledText.splitTags(applyStyle(line, parts[j]));
					text += res[0];
					html += res[1];
					if(j != parts.length - 1){
						text += "\n";
						html += "<br>";
					}
				}
				item.setText(text);
				item.setHtml(html);

				subtitleItems.add(item);
			}
		}
	}

	public SubtitleResult parseSubtitles(final String content) {
		SubtitleResult result = new SubtitleResult();
		// Charset.forName throws for an unknown or illegal name.
		result.setCharset(Charset.forName(this.charset));
		result.setFormat(getFormatName());

		final List<SubtitleItem> subtitleItems = new ArrayList<SubtitleItem>();

		final String lines[] = content.split("\n");

		for ( int i = 0; i < lines.length; i++) {
			parseLine(lines[i], subtitleItems);
		}

		if ( subtitleItems.size() > 0) {
			// Sorting by start lets each item be checked for overlap against the last kept item
			// only.
			Collections.sort(subtitleItems, Comparator.comparingInt(SubtitleItem::getStart));

			final List<SubtitleItem> subtitleItemList = new LinkedList<SubtitleItem>();
			SubtitleItem prev = null;

			// prev is the first item of the current overlapping group. An item that starts before
			// prev ends is merged into prev when both start together, or when it starts within
			// 1500 ms and the overlap exceeds 60% of its duration; any other overlapping item is
			// dropped. For example, prev 1000–4000 ms and cur 3000–3500 ms start 2000 ms apart, so
			// cur is dropped.
			for (SubtitleItem cur : subtitleItems) {
				if( prev != null && cur.getStart() < prev.getEnd() ){
					long overlap = TimeFormatter.INSTANCE.overlapDuration(prev.getStart(), prev.getEnd(), cur.getStart(), cur.getEnd());
					if(cur.getStart() == prev.getStart() || (Math.abs(cur.getStart() - prev.getStart()) < 1500 && cur.getDuration() > 0 && overlap > cur.getDuration() * 0.6f)){
						// The later item's text goes first only when its confidence exceeds both
						// 0.3 and prev's confidence.
						if(cur.getConfidence() > 0.3 && cur.getConfidence() > prev.getConfidence()){
							prev.setText(cur.getText() + "\n" + prev.getText());
							prev.setHtml(cur.getHtml() + "<br>" + prev.getHtml());
						}else{
							prev.setText(prev.getText() + "\n" + cur.getText());
							prev.setHtml(prev.getHtml() + "<br>" + cur.getHtml());
						}
					}
				}else{
					subtitleItemList.add(cur);
					prev = cur;
				}
			}
			// With no items, setItems is never called.
			result.setItems(subtitleItemList);
		}

		return result;
	}

	public final String applyStyle(String line, String text){

		// The field returned by extractActor is looked up in styles; if there is no field or no
		// such style, the text is returned unchanged.
		String actor = extractActor(line);

		if(TextUtils.isEmpty(actor)){
			return text;
		}

		SubtitleStyle style = styles.get(actor);
		if(style == null){
			return text;
		}

		// Each {\r} reset is replaced by the line's full style tag; quoteReplacement keeps the
		// tag's backslashes literal.
		text = text.replaceAll("\\{\\\\r\\}", Matcher.quoteReplacement(style.toOverrideTag()));
		// parts holds the text outside the tag-plus-following-text matches, with parts[0] the text
		// before the first tag. Untagged leading text gets the style tag in front and each match
		// is copied as is, so Hello {\i1}world becomes {style}Hello {\i1}world and plain Hello
		// becomes {style}Hello.
		String[] parts = text.split("\\{[^\\{]+\\}[^\\{]*", -1);
		StringBuilder res = new StringBuilder();

		int j = 0;
		Matcher matcher = Pattern.compile("\\{[^\\{]+\\}[^\\{]*").matcher(text);
		while(matcher.find()){
			if(j == 0 && parts.length > 0 && !TextUtils.isEmpty(parts[0])){
				res.append(style.toOverrideTag() + parts[0]);
			}

			String tag = matcher.group();
			if(j + 1 >= parts.length){
				break;
			}
			res.append(tag);
			j++;
		}
		if(j == 0 && parts.length > 0 && !TextUtils.isEmpty(parts[0])){
			res.append(style.toOverrideTag() + parts[0]);
		}

		// Any parts left after the matches are copied with the style tag in front; empty ones are
		// skipped.
		j++;
		while(j < parts.length){
			if(!TextUtils.isEmpty(parts[j])){
				res.append(style.toOverrideTag() + parts[j]);
			}
			j++;
		}

		return res.toString();

	}
}
