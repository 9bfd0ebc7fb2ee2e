/*
 * Builds two static lookup tables keyed by label strings: default_tokens maps each label to
 * regular expressions that find a kind of span in text, and default_corpus maps labels to lists of
 * sample strings shaped like phone numbers, codes and their combinations. Both are filled once by
 * static initializers when the class is first loaded, and these run in the order they appear in
 * the file. The IGNORE patterns pick out dates, clock times, durations, URLs, the word "where" and
 * comma-heavy input. The NUM patterns pick out phone-number shapes, and the PIN patterns pick out
 * digit or letter codes, with or without a trailing '#'. The class defines no methods, so callers
 * read the public fields directly.
 */
package com.pelvatix.math.framework;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Only static members are declared, so the tables exist once per class loader and are shared by
 * every reader.
 */
public class Corpus {
	
	/**
	 * Holds the keys "IGNORE", "NUM" and "PIN", each mapped to an ordered list of compiled
	 * patterns. Hashtable rejects null keys and values and synchronizes each call, but the lists
	 * inside it are plain ArrayLists.
	 */
	public static Hashtable<String, ArrayList<Pattern>> default_tokens;
	
	static{
		// Only the URL and month-name patterns are compiled with this flag; every other pattern is
		// case-sensitive, which is why the "where" pattern spells out [Ww] and why the [A-Z]
		// classes below accept only uppercase letters.
		int flags = Pattern.CASE_INSENSITIVE;
		default_tokens = new Hashtable<String, ArrayList<Pattern>>();
		ArrayList<Pattern> ign_patterns = new ArrayList<Pattern>(5);
		default_tokens.put("IGNORE", ign_patterns);
		// The lookbehind and lookahead keep a match from starting or ending inside a longer digit
		// run: "123/4/56" yields nothing, because "23/4/56" is preceded by the digit 1.
		ign_patterns.add(Pattern.compile("(?<=^|[^\\d])(\\d{1,2})(\\/)(\\d{1,2})(\\/)(\\d{2,4})(?=$|[^\\d])"));
		// Matches one or two digits, a colon and exactly two digits, such as "9:30"; "9:300" fails
		// because the lookahead forbids a third digit after the minutes.
		ign_patterns.add(Pattern.compile("(?<=^|[^\\d])(\\d{1,2})(\\:)(\\d{2})(?=$|[^\\d])"));
		// A count of up to three digits, an optional hyphen or space, a unit, and an optional
		// plural "s". "90 mins" matches as 90, space, "min", "s". The letter lookahead stops "5
		// second" from matching, because after "sec" comes another letter.
		ign_patterns.add(Pattern.compile("(?<=^|[^\\d])(\\d{1,3})(-|\\s)?(day|min|sec|hour|hr)(s)?(?=$|[^a-zA-Z])"));
		// Without the case flag, only a lowercase or capitalised first letter is accepted, and the
		// colon is optional.
		ign_patterns.add(Pattern.compile("([Ww]here)(\\:)?"));//IGNORE: "Where:" and "where"
		// Consumes the scheme, the colon and every following non-whitespace character, so the
		// whole URL up to the next space or line break counts as one span.
		ign_patterns.add(Pattern.compile("(http)(s)?\\:([^\\s])*", flags));
		// Full month names come before their short forms in the alternation, so "january" is taken
		// whole rather than stopping at "jan". After the name come an optional space, an optional
		// one- or two-digit day, and optionally one separator character, an optional space and a
		// two-to-four-digit year.
		ign_patterns.add(Pattern.compile("(january|jan|february|feb|march|mar|april|apr|may|june|jun|july|jul|august|aug|september|sept|sep|october|oct|november|nov|december|dec)(\\s)?(\\d{1,2})?(([^\\d]|\\s)(\\s)?(\\d{2,4}))?",
				flags));
		// With no MULTILINE flag, ^ and $ anchor to the whole input, so this matches only when the
		// entire text contains at least three commas. For example, "a,b,c,d" matches and "a,b,c"
		// does not. [^,]* also crosses line breaks.
		ign_patterns.add(Pattern.compile("^([^,]*,){3,}[^,]*$"));
		ArrayList<Pattern> num_patterns = new ArrayList<Pattern>(3);
		default_tokens.put("NUM", num_patterns);
		// A phone shape whose last four characters are uppercase letters. For "+1 (234) 567-WXYZ"
		// the groups are "+", "1", " ", "(", "234", ")", " ", "567", "-" and "WXYZ". The
		// lookbehind excludes a preceding '+' or '(', so the match starts at those characters, not
		// after them.
		num_patterns.add(Pattern.compile(
			"(?<=^|[^\\d\\+\\(])(\\+)?(\\d{1})?(-|\\.|\\s)?(\\()?(\\d{3})(\\))?(-|\\.|\\s)?(\\d{3})(-|\\.|\\s)?([A-Z]{4})(?=$|[^\\dA-Z])"));
		// Same frame as the previous pattern, but the middle part is three uppercase letters
		// instead of digits. For "(234) ABC-DEFG" the optional prefix groups stay empty, and the
		// match runs "(", "234", ")", " ", "ABC", "-", "DEFG".
		num_patterns.add(Pattern.compile(
			"(?<=^|[^\\d\\+\\(])(\\+)?(\\d{1})?(-|\\.|\\s)?(\\()?(\\d{3})(\\))?(-|\\.|\\s)?([A-Z]{3})(-|\\.|\\s)?([A-Z]{4})(?=$|[^\\dA-Z])"));
		// A general digit-group shape: an optional "+" with up to three digits and a separator, an
		// optional bracketed group of one to five digits, then up to five more groups. For "+12
		// 345 678 90" the prefix is "+12 ", followed by "345", " 678" and " 90". Because
		// separators are optional, a bare run like "12345" also satisfies it.
		num_patterns.add(Pattern.compile(
			"(?<=^|[^\\d\\+\\(])(\\+?\\d{1,3}(-|\\.|\\s)?)?(\\()?(\\d{1,5})(\\))?(-|\\.|\\s)?(\\d{1,7})((-|\\.|\\s)?(\\d{1,7}))?((-|\\.|\\s)?(\\d{2,7}))?((-|\\.|\\s)?(\\d{2,4}))?((-|\\.|\\s)?(\\d{2}))?(?=$|[^\\d])"));
		// Holds the "#"-terminated forms first and the same shapes without "#" after them. The
		// plain forms can also match the digits of a "#" form, since "#" is a non-digit for their
		// lookahead.
		ArrayList<Pattern> pin_patterns = new ArrayList<Pattern>(5);
		default_tokens.put("PIN", pin_patterns);
			// Needs at least two digit groups joined by a hyphen, dot or whitespace, then "#". For
			// "12 3456#" the groups are "12" and " 3456". The lookahead after "#" rejects a
			// following digit or another "#".
			pin_patterns.add(Pattern.compile("(?<=^|[^\\d])(\\d+)((-|\\.|\\s)\\d+)+#(?=$|[^\\d#])"));
			// At least four digits, then "#". "123456#" splits into "1234" and "56", while "123#"
			// is too short.
			pin_patterns.add(Pattern.compile("(?<=^|[^\\d])(\\d{4})(\\d*)#(?=$|[^\\d#])"));
			// At least four uppercase letters ending in "#". Lowercase codes never match because
			// this pattern has no case flag.
			pin_patterns.add(Pattern.compile("(?<=^|[^A-Z])([A-Z]{4})([A-Z]*)#(?=$|[^\\dA-Z#])"));
			// Same as the grouped "#" form, minus the "#", with a digit-only lookahead.
			pin_patterns.add(Pattern.compile("(?<=^|[^\\d])(\\d+)((-|\\.|\\s)\\d+)+(?=$|[^\\d])"));
		// Any unseparated run of four or more digits bounded by non-digits or the ends of the
		// text.
		pin_patterns.add(Pattern.compile("(?<=^|[^\\d])(\\d{4})(\\d*)(?=$|[^\\d])"));
	}
	
	/**
	 * This field is declared before the block that fills it, because static initializers run in
	 * file order and the map must already exist when that block calls put. Keys are the labels
	 * "NUM", "PIN", "NUMxPIN", "PINxNUM", "NUMxNUM", "NUMxNUMxPIN" and "NUMxNUMxNUMxPIN".
	 */
	public static Hashtable<String, ArrayList<String>> default_corpus = 
			new Hashtable<String, ArrayList<String>>();
	
	static {
		// Each list is registered in the map before it is filled. The map holds the same list
		// object, so the later add calls are visible through default_corpus.
		ArrayList<String> num = new ArrayList<String>();
		default_corpus.put("NUM",num);
		{
		// The entries are plain strings, not patterns, so "(", ")" and "+" in them are literal
		// characters.
		num.add("number 000-000-0000");
		num.add("telephone number 000-000-0000");
		num.add("toll 000-000-0000");
		num.add("toll number 000-000-0000");
		num.add("toll free 000-000-0000");
		num.add("toll free number 000-000-0000");
		num.add("bridge 000-000-0000");
		num.add("bridge number 000-000-0000");
		num.add("or 000-000-0000");
		num.add("number (000) 000-0000");
		num.add("telephone number (000) 000-0000");
		num.add("toll (000) 000-0000");
		num.add("toll number (000) 000-0000");
		num.add("toll free (000) 000-0000");
		num.add("toll free number (000) 000-0000");
		num.add("bridge (000) 000-0000");
		num.add("bridge number (000) 000-0000");
		num.add("or (000) 000-0000");
		num.add("net 000-0000");
		num.add("toll 000-0000");
		num.add("toll number 000-0000");
		num.add("bridge 000-0000");
		num.add("bridge number 000-0000");
		num.add("or 000-0000");
		num.add("number +1 (000) 000-0000");
		num.add("telephone number +1 (000) 000-0000");
		num.add("toll +1 (000) 000-0000");
		num.add("toll number +1 (000) 000-0000");
		num.add("toll free +1 (000) 000-0000");
		num.add("toll free number +1 (000) 000-0000");
		num.add("bridge +1 (000) 000-0000");
		num.add("bridge number +1 (000) 000-0000");
		num.add("or +1 (000) 000-0000");
		num.add("000-0000");
		num.add("000-000-0000");
		num.add("(000) 000-0000");
		num.add("+1 (000) 000-0000");
		num.add("+0-000-000-0000");
		
		// ArrayList keeps insertion order and duplicates, so a string such as "+00-00-0000-0000",
		// which is added twice in this group, appears twice in the list.
		num.add("+00-0-00-00-00-00");
		num.add("+00-0-00-00-000");
		num.add("+00-0-000-00-000");
		num.add("+00-0-000-0000");
		num.add("+00-0-0000-0000");
		num.add("+00-00-0-000-0000");
		num.add("+00-00-00-00-00");
		num.add("+00-00-000-00-00");
		num.add("+00-00-000-0000");
		num.add("+00-000-000-0000");
		num.add("+00-00-0000-0000");
		num.add("+00-00-00000000");
		num.add("+00-00-0000-0000");
		num.add("+00-0000-0000");
		
		num.add("+000-0-00-00-00-00");
		num.add("+000-0-000-000-00");
		num.add("+000-0-000-0000");
		num.add("+000-0-0000-0000");
		num.add("+000-00-000-0000");
		num.add("+000-000-0000");
		num.add("+000-0000-0000");
		num.add("+000-000-000-0000");
		num.add("+0000-000-00000");

		num.add("0-00-00-00-00");
		num.add("0-00-00-000");
		num.add("0-00-0000-0000000");
		num.add("0-00-0000000");
		num.add("0-000-0-00000");
		num.add("0-000-00-000");
		num.add("0-000-00-0000");
		num.add("0-000-000-00");
		num.add("0-000-000-000");
		num.add("0-000-000-0000");
		num.add("0-000-000-00000");
		num.add("0-000-0000");
		num.add("0-0000-0000");
		
		num.add("00-0-000-0000");
		num.add("00-00-00-00");
		num.add("00-000-00-00");
		num.add("00-000-00-000");
		num.add("00-000-000-0000");
		num.add("00-000-0000");
		num.add("00-000-00000");
		num.add("00-000-0000000");
		num.add("00-0000-0000");
		num.add("00-00-00000000");
		
		num.add("000-0-000000");
		num.add("000-00-000");
		num.add("000-00-00000");
		num.add("000-000-000");
		num.add("000-000-000-0000");
		num.add("000-000-000-0000000");
		num.add("000-000-0000");
		num.add("000-000-0000-00000");
		num.add("000-00000");
		
		num.add("0000-0-00-0000");
		num.add("0000-0-0000");
		num.add("0000-00-000000");
		num.add("0000-000-000");
		num.add("0000-000-0000");
		num.add("0000-000-00000");
		num.add("0000-0000");
		num.add("0000-00000");
		num.add("0000-0000000");

		num.add("00000-0-000000");
		num.add("00000-00-0000");
		num.add("00000-000-000");
		num.add("00000-000-0000");
		num.add("00000-00000-0000");
		
		num.add("000000-000");
		num.add("0000000-000");
		num.add("00000000-000");

		num.add("0000000000");
		
		num.add("toll free +0-000-000-0000");

		num.add("toll free +00-0-00-00-00-00");
		num.add("toll free +00-0-00-00-000");
		num.add("toll free +00-0-000-00-000");
		num.add("toll free +00-0-000-0000");
		num.add("toll free +00-0-0000-0000");
		num.add("toll free +00-00-0-000-0000");
		num.add("toll free +00-00-00-00-00");
		num.add("toll free +00-00-000-00-00");
		num.add("toll free +00-00-000-0000");
		num.add("toll free +00-00-0000-0000");
		num.add("toll free +00-000-000-0000");
		num.add("toll free +00-0000-0000");

		num.add("toll free +000-0-00-00-00-00");
		num.add("toll free +000-0-000-000-00");
		num.add("toll free +000-0-000-0000");
		num.add("toll free +000-0-0000-0000");
		num.add("toll free +000-00-000-0000");
		num.add("toll free +000-0000-0000");
		
		num.add("toll free 0-00-00-00-00");
		num.add("toll free 0-00-00-000");
		num.add("toll free 0-00-0000-0000000");
		num.add("toll free 0-00-0000000");
		num.add("toll free 0-000-0-00000");
		num.add("toll free 0-000-00-000");
		num.add("toll free 0-000-00-0000");
		num.add("toll free 0-000-000-00");
		num.add("toll free 0-000-000-000");
		num.add("toll free 0-000-0000");
		num.add("toll free 0-0000-0000");
		
		num.add("toll free 00-0-000-0000");
		num.add("toll free 00-00-00-00");
		num.add("toll free 00-000-00-00");
		num.add("toll free 00-000-00-000");
		num.add("toll free 00-000-000-0000");
		num.add("toll free 00-000-0000");
		num.add("toll free 00-000-00000");
		num.add("toll free 00-000-0000000");
		num.add("toll free 00-0000-0000");
		
		num.add("toll free 000-0-000000");
		num.add("toll free 000-00-000");
		num.add("toll free 000-00-00000");
		num.add("toll free 000-000-000");
		num.add("toll free 000-000-000-0000");
		num.add("toll free 000-000-000-0000000");
		num.add("toll free 000-000-0000");
		// This entry differs from the one before it only by a trailing space, so the two are
		// stored as distinct strings.
		num.add("toll free 000-000-0000 ");
		num.add("toll free 000-000-0000-00000");
		num.add("toll free 000-0000");
		num.add("toll free 000-00000");
		
		num.add("toll free 0000-0-00-0000");
		num.add("toll free 0000-0-0000");
		num.add("toll free 0000-00-000000");
		num.add("toll free 0000-000-000");
		num.add("toll free 0000-000-0000");
		num.add("toll free 0000-0000");
		num.add("toll free 0000-00000");
		num.add("toll free 0000-0000000");

		num.add("toll free 00000-0-000000");
		num.add("toll free 00000-00-0000");
		num.add("toll free 00000-000-000");
		num.add("toll free 00000-000-0000");
		num.add("toll free 00000-00000-0000");
		
		// Several entries carry a place or network word and a colon before the digits, so samples
		// are not limited to the "toll" and "bridge" prefixes.
		num.add("osaka, toll: 0-0000-0000");
		num.add("vnet 000-0000");
		num.add("vnet: 000-0000");
		num.add("india india a: 000-000-000-0000");
		num.add("india india b: 000-000-000-0000");
		num.add("india india c: 0000-000-00000");
		num.add("netherlands 0000-000-0000");
	}
		// The list variables are declared outside the brace blocks, which only group the add
		// calls; every statement here belongs to the same static initializer, which closes at the
		// final inner brace.
		ArrayList<String> pin = new ArrayList<String>();
		default_corpus.put("PIN",pin);
	{	pin.add("/ 0000#");
		pin.add("/ 00000#");
		pin.add("/ 000000#");
		pin.add("/ 0000000#");
		pin.add("/ 000-0000#");
		pin.add("/ 00000000#");
		pin.add("0000#");
		pin.add("00000#");
		pin.add("000000#");
		pin.add("0000000#");
		pin.add("000-0000#");
		pin.add("00000000#");
		pin.add("pc 0000#");
		pin.add("pc 00000#");
		pin.add("pc 000000#");
		pin.add("pc 0000000#");
		pin.add("pc 000-0000#");
		pin.add("pc 00000000#");
		pin.add("pin 0000#");
		pin.add("pin 00000#");
		pin.add("pin 000000#");
		pin.add("pin 0000000#");
		pin.add("pin 000-0000#");
		pin.add("pin 00000000#");
		pin.add("passcode 0000#");
		pin.add("passcode 00000#");
		pin.add("passcode 000000#");
		pin.add("passcode 0000000#");
		pin.add("passcode 000-0000#");
		pin.add("passcode 00000000#");
		pin.add("participant passcode 0000#");
		pin.add("participant passcode 00000#");
		pin.add("participant passcode 000000#");
		pin.add("participant passcode 0000000#");
		pin.add("participant passcode 000-0000#");
		pin.add("participant passcode 00000000#");
		// The no-"#" variants follow the "#" ones, mirroring the order of the PIN patterns. Some
		// of these strings repeat later in the list.
		pin.add("participant passcode 0000");
		pin.add("participant passcode 00000");
		pin.add("participant passcode 000000");
		pin.add("participant passcode 0000000");
		pin.add("participant passcode 000-0000");
		pin.add("participant passcode 00000000");
		pin.add("participant 0000");
		pin.add("participant 00000");
		pin.add("participant 000000");
		pin.add("participant 0000000");
		pin.add("participant 000-0000");
		pin.add("participant 00000000");
		pin.add("participant: 0000");
		pin.add("participant: 00000");
		pin.add("participant: 000000");
		pin.add("participant: 0000000");
		pin.add("participant: 000-0000");
		pin.add("participant: 00000000");
		pin.add("passcode: 000 000 0000");
		pin.add("participant passcode: 0000");
		pin.add("participant passcode: 00000");
		pin.add("participant passcode: 000000");
		pin.add("participant passcode: 0000000");
		pin.add("participant passcode: 00000000");
		pin.add("participant passcode: 000-0000");
		// The "x" prefix is glued to the digits with no space, unlike the word prefixes above.
		pin.add("x0000#");
		pin.add("x00000#");
		pin.add("x000000#");
		pin.add("x0000000#");
		pin.add("x000-0000#");
		pin.add("x00000000#");
		pin.add("/ 0000");
		pin.add("/ 00000");
		pin.add("/ 000000");
		pin.add("/ 0000000");
		pin.add("/ 000-0000");
		pin.add("/ 00000000");
		pin.add("000");
		pin.add("0000");
		pin.add("00000");
		pin.add("000000");
		pin.add("0000000");
		pin.add("000-0000");
		pin.add("00000000");
		pin.add("000000000");
		pin.add("00000000000");
		pin.add("000000000000");
		pin.add("pc 0000");
		pin.add("pc 00000");
		pin.add("pc 000000");
		pin.add("pc 0000000");
		pin.add("pc 000-0000");
		pin.add("pc 00000000");
		pin.add("pin 0000");
		pin.add("pin 00000");
		pin.add("pin 000000");
		pin.add("pin 0000000");
		pin.add("pin 000-0000");
		pin.add("pin 00000000");
		pin.add("passcode 0000");
		pin.add("passcode 00000");
		pin.add("passcode 000000");
		pin.add("passcode 0000000");
		pin.add("passcode 000-0000");
		pin.add("passcode 00000000");
		pin.add("participant passcode 0000");
		pin.add("participant passcode 00000");
		pin.add("participant passcode 000000");
		pin.add("participant passcode 0000000");
		pin.add("participant passcode 000-0000");
		pin.add("participant passcode 00000000");
		pin.add("x0000");
		pin.add("x00000");
		pin.add("x000000");
		pin.add("x0000000");
		pin.add("x000-0000");
		pin.add("x00000000");
	}
		// Each sample puts a number first and a code second, joined by a space, "x", "|", "/", a
		// comma, or a keyword such as "passcode" or "pc".
		ArrayList<String> num_x_pin = new ArrayList<String>();
		default_corpus.put("NUMxPIN",num_x_pin);
	{	num_x_pin.add("0000000000 x 0000");
		num_x_pin.add("0000000000 x 000000");
		num_x_pin.add("0000000000 x 000000#");
		num_x_pin.add("0000000000 x 0000000");
		num_x_pin.add("0000000000 x 0000000#");
		num_x_pin.add("000-000-0000 | 000000");
		num_x_pin.add("000-000-0000 | 000000#");
		num_x_pin.add("000-000-0000 | 0000000");
		num_x_pin.add("000-000-0000 | 0000000#");
		// Two spaces with no joining word or symbol separate the two parts here.
		num_x_pin.add("000-000-0000  000000");
		num_x_pin.add("000-000-0000 / 000000#");
		num_x_pin.add("000-000-0000 / 0000000#");
		num_x_pin.add("000-000-0000 x 000000#");
		num_x_pin.add("000-000-0000 x 0000000#");
		num_x_pin.add("000-000-0000 pc 000000#");
		num_x_pin.add("000-000-0000 passcode 000");
		num_x_pin.add("000-000-0000 passcode 0000");
		num_x_pin.add("000-000-0000 passcode 00000");
		num_x_pin.add("000-000-0000 passcode 000000");
		num_x_pin.add("000-000-0000 passcode 0000000");
		num_x_pin.add("000-000-0000 passcode: 00000");
		num_x_pin.add("000-000-0000 passcode: 000000");
		num_x_pin.add("000-000-0000 passcode: 0000000");
		num_x_pin.add("000-000-0000 pc: 0000000");
		num_x_pin.add("000 000 0000 pc: 000 0000");
		num_x_pin.add("0-000-000-0000, passcode: 000000#");
		num_x_pin.add("0-000-000-0000, passcode: 0000000#");
		num_x_pin.add("0-000-000-0000, passcode: 00000000#");
		num_x_pin.add("0-000-000-0000, passcode: 000000000#");
		num_x_pin.add("000 000 000 0000, pc 000000");
		num_x_pin.add("000 000 000 0000, pc 0000000");
		num_x_pin.add("000 000 000 0000, pc 00000000");
		num_x_pin.add("000 000 000 0000, pc 000000000");
		num_x_pin.add("000 000 000 0000, pc 000000#");
		num_x_pin.add("000 000 000 0000, pc 0000000#");
		num_x_pin.add("000 000 000 0000, pc 00000000#");
		num_x_pin.add("000 000 000 0000, pc 000000000#");
		num_x_pin.add("bridge please - 0000000000 x 000000");
		num_x_pin.add("bridge please - 0000000000 x 0000000");
		num_x_pin.add("bridge 000-000-0000 passcode 000000#");
		num_x_pin.add("bridge 000-000-0000 passcode 0000000#");
		num_x_pin.add("bridge: 0-000-000-0000  passcode: 000000#");
		num_x_pin.add("bridge: 0-000-000-0000  passcode: 0000000#");
		num_x_pin.add("bridge: 0-000-000-0000  passcode: 000000");
		num_x_pin.add("bridge: 0-000-000-0000  passcode: 0000000");
		num_x_pin.add("bridge number 000-000-0000 participant passcode 000000#");
		num_x_pin.add("bridge number 000-000-0000 participant passcode 0000000#");
		num_x_pin.add("toll number 000-000-0000 passcode 000000#");
		num_x_pin.add("toll number 000-000-0000 passcode 0000000#");
		num_x_pin.add("toll free number 000-000-0000 pc 000000#");
		num_x_pin.add("toll free number 000-000-0000 pc 0000000#");
		num_x_pin.add("bridge 000-000-0000 passcode 000000#");
		num_x_pin.add("bridge 000-000-0000 passcode 0000000#");
		num_x_pin.add("bridge 0-0000000000 passcode 000000000000");
		num_x_pin.add("bridge at 0-000-000-0000 Passcode 000000");
		// This entry and the "Passcode" one keep their capital letters, while most other entries
		// are lowercase.
		num_x_pin.add("Join me for a call at this bridge please - 0000000000 x 0000000");
	}
		// The reverse of the previous list: the code, often ending in "#", comes before the
		// number. The first entry is repeated further down.
		ArrayList<String> pin_x_num = new ArrayList<String>();
		default_corpus.put("PINxNUM",pin_x_num);
	{	pin_x_num.add("passcode 000000# bridge 000-000-0000");
		pin_x_num.add("pc 000000# 000-000-0000");
		pin_x_num.add("pc 0000000# 000-000-0000");
		pin_x_num.add("x 000000# 000-000-0000");
		pin_x_num.add("x 0000000# 000-000-0000");
		pin_x_num.add("passcode 000000# bridge 000-000-0000");
		pin_x_num.add("passcode 0000000# bridge 000-000-0000");
		pin_x_num.add("passcode 000000# toll number 000-000-0000");
		pin_x_num.add("passcode 0000000# toll number 000-000-0000");
		pin_x_num.add("pc 000000# toll free number 000-000-0000");
		pin_x_num.add("pc 0000000# toll free number 000-000-0000");
		pin_x_num.add("participant passcode 000000# bridge number 000-000-0000");
		pin_x_num.add("participant passcode 0000000# bridge number 000-000-0000");
		pin_x_num.add("000000# / 000-000-0000");
		pin_x_num.add("0000000# / 000-000-0000");
		pin_x_num.add("000000# | 000-000-0000");
		pin_x_num.add("0000000# | 000-000-0000");
		pin_x_num.add("000000# x 000-000-0000");
		pin_x_num.add("0000000# x 000-000-0000");
	}
		// Pairs of numbers, mostly separated by two spaces, sometimes preceded by a location label
		// and a colon, or by a bare ": ".
		ArrayList<String> num_x_num = new ArrayList<String>();
		default_corpus.put("NUMxNUM",num_x_num);
	{	num_x_num.add("00-00-00000000  000-000-000-0000");
		num_x_num.add("00-00-00000000  0-000-000-00000");
		num_x_num.add("0-000-000-00000  00-00-00000000");
		num_x_num.add("00-000-000-0000  0000-000-0000");
		num_x_num.add(": 00-000-000-0000  0000-000-0000");
		num_x_num.add("0000-000-00000  0-000-000-0000");
		num_x_num.add("00-00-0000-0000  0000-000-0000");
		num_x_num.add(": 00-00-0000-0000  0000-000-0000");
		num_x_num.add("0000-000-0000  00-000-000-0000");
		num_x_num.add("0000-000-0000  00-00-0000-0000");
		num_x_num.add("0-000-000-0000  000-000-0000");
		num_x_num.add("000-000-0000  0-000-000-0000");
		num_x_num.add("0-000-000-0000 0-000-000-0000");
		num_x_num.add("0-000-000-0000 toll usa 0-000-000-0000");
		num_x_num.add("tollfree usa 0-000-000-0000 0-000-000-0000");
		num_x_num.add("tollfree usa 0-000-000-0000 toll usa 0-000-000-0000");
		num_x_num.add("united kingdom birmingham: 00-000-000-0000  0000-000-0000");
		num_x_num.add("united kingdom glasgow: 00-000-000-0000  0000-000-0000");
		num_x_num.add("united kingdom leeds: 00-000-000-0000  0000-000-0000");
		num_x_num.add("united kingdom london: 00-00-0000-0000  0000-000-0000");
		num_x_num.add("united kingdom manchester: 00-000-000-0000  0000-000-0000");
	}
		// These two labels are registered with empty lists, so Hashtable.get returns an empty list
		// for them instead of the null it gives for an unknown key.
		ArrayList<String> num_x_num_x_pin = new ArrayList<String>();
		default_corpus.put("NUMxNUMxPIN",num_x_num_x_pin);
		ArrayList<String> num_x_num_x_num_x_pin = new ArrayList<String>();
		default_corpus.put("NUMxNUMxNUMxPIN",num_x_num_x_num_x_pin);
	}
}
