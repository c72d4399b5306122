package IxveZo;

/**
 * Tokenizer to split an expression into operators, words, and operands.
 */
class ExpressionTokenizer {

    /**
     * Also the token type before any character is classified; each nextToken call starts from it.
     */
    public static final int STATE_NONE = -1;

    public static final int TYPE_OPERATOR = 1;

    public static final int TYPE_WORD = 2;

    public static final int TYPE_STRING = 3;

    private static final int STATE_NORMAL = 0;

    private static final int STATE_SINGLE_QUOTE = 1;

    private static final int STATE_DOUBLE_QUOTE = 2;

    private static final int STATE_ESCAPE_SINGLE = 3;

    private static final int STATE_ESCAPE_DOUBLE = 4;

    private String source;

    private int position;

    private int tokenType;

    private int flags = 0;

    public ExpressionTokenizer(String source) {
        this(source, 0);
    }

    public ExpressionTokenizer(String source, int flags) {
        this.source = source;
        this.position = 0;
        this.tokenType = STATE_NONE;
        this.flags = flags;
    }

    /**
     * Returns null once input is used up with nothing collected; an empty quoted string gives ""
     * instead. A character that cannot continue the current token stays unread for the next call.
     */
    public String nextToken() throws ExpressionException {
        if (StringHelper.isNullOrEmpty(source)) {
            return null;
        }
        tokenType = STATE_NONE;
        StringBuffer b = new StringBuffer();
        int state = 0;
        while (position < source.length()) {
            char c = source.charAt(position);
            // Flag bit 1 enables quoted strings.
            if ((flags & 1) != 0) {
                if (state != STATE_NORMAL) {
                    // A backslash in quotes makes the next character literal, so \' does not close
                    // the string; the backslash itself is dropped.
                    if (c == '\\' && state != STATE_ESCAPE_SINGLE && state != STATE_ESCAPE_DOUBLE) {
                        state = state == STATE_SINGLE_QUOTE ? STATE_ESCAPE_SINGLE : STATE_ESCAPE_DOUBLE;
                    } else if ((state == STATE_SINGLE_QUOTE && c == '\'') || (state == STATE_DOUBLE_QUOTE && c == '"')) {
                        position++;
                        // Quoted text after a word already begun is appended to it, and the type
                        // stays TYPE_WORD.
                        if (tokenType == STATE_NONE) {
                            tokenType = TYPE_STRING;
                        }
                        state = 0;
                        return b.toString();
                    } else {
                        if (state == STATE_ESCAPE_SINGLE) {
                            state = STATE_SINGLE_QUOTE;
                        }
                        if (state == STATE_ESCAPE_DOUBLE) {
                            state = STATE_DOUBLE_QUOTE;
                        }
                        b.append(c);
                        position++;
                        continue;
                    }
                } else if (c == '\'') {
                    state = STATE_SINGLE_QUOTE;
                } else if (c == '"') {
                    state = STATE_DOUBLE_QUOTE;
                }
                if (state != STATE_NORMAL) {
                    position++;
                    continue;
                }
            }
            if (Character.isWhitespace(c)) {
                position++;
                continue;
            } else if (Character.isDigit(c) || c == '.' || c == '@') {
                if (tokenType == STATE_NONE) {
                    tokenType = TYPE_WORD;
                }
                if (tokenType == TYPE_WORD) {
                    // A leading dot gets a zero, so ".5" becomes "0.5".
                    if (c == '.' && b.length() == 0) {
                        b.append('0');
                    }
                    b.append(c);
                } else if (tokenType == TYPE_OPERATOR) {
                    return b.toString();
                }
            } else if (Character.isLetter(c)) {
                if (tokenType == STATE_NONE) {
                    tokenType = TYPE_WORD;
                }
                if (b.length() > 0) {
                    b.append(c);
                } else {
                    // Only a whole word starting a token matches, case-insensitively: "TRUE" gives
                    // "1", while "trueish" stays a word.
                    if (this.matchWord("true")) {
                        return "1";
                    }
                    if (this.matchWord("false")) {
                        return "0";
                    }
                    b.append(c);
                }
            } else {
                if (tokenType == STATE_NONE) {
                    tokenType = TYPE_OPERATOR;
                }
                if (tokenType == TYPE_OPERATOR) {
                    b.append(c);
                    switch (c) {
                        case '*':
                            this.appendIfNext(b, '*');
                            break;
                        case '=':
                            if (!this.appendIfNext(b, '=') && !this.appendIfNext(b, '~')
                                    && !this.appendIfNext(b, '#')) {
                                // A lone '=' throws; position + 1 is its 1-based column.
                                throw new ExpressionException(position + 1, "Unknown operator.");
                            }
                            break;
                        case '&':
                            this.appendIfNext(b, '&');
                            break;
                        case '|':
                            this.appendIfNext(b, '|');
                            break;
                        case '<':
                        case '>':
                            this.appendIfNext(b, '=');
                            break;
                        case '!':
                            this.appendIfNext(b, '=');
                    }
                    // appendIfNext already stepped onto a matched second character, so this
                    // consumes the operator's last one.
                    position++;
                    return b.toString();
                } else if (tokenType == TYPE_WORD) {
                    // An operator character ends a word without being consumed.
                    return b.toString();
                }
            }
            position++;
        }
        // A pending word or unterminated quoted text is returned at end of input.
        return tokenType == STATE_NONE && b.length() == 0 ? null : b.toString();
    }

    public void reset() {
        position = 0;
    }

    public int getPosition() {
        return position;
    }

    public int getTokenType() {
        return tokenType;
    }

    private boolean matchWord(String word) {
        int size = word.length();
        // Length is checked first so substring stays in range.
        if (source.length() >= position + size) {
            String sub = source.substring(position, position + size);
            boolean wordEnds = source.length() == position + size || !Character.isLetterOrDigit(source.charAt(position + size));
            if (wordEnds && sub.toLowerCase().equals(word.toLowerCase())) {
                position += size;
                return true;
            }
        }
        return false;
    }

    private boolean appendIfNext(StringBuffer b, char c) {
        // position still sits on the operator's first character.
        if (position + 1 < source.length() && source.charAt(position + 1) == c) {
            b.append(c);
            position++;
            return true;
        }
        return false;
    }

    /**
     * Uses flags 0, so quotes are ordinary operators; stops at the first error.
     */
    public static void printTokens(String expr) {
        ExpressionTokenizer tok = new ExpressionTokenizer(expr);
        try {
            String s;
            while ((s = tok.nextToken()) != null) {
                System.out.println(s);
            }
        }
        catch (ExpressionException e) {
            System.out.println(StringHelper.getMessage(e));
        }
    }
}
