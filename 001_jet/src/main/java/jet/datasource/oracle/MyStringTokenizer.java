package jet.datasource.oracle;

/**
 * Splits a string at a separator character, except where the separator is escaped by
 * AbstractUds.strParaValueReplaceSymbol. Empty tokens are kept (unlike java.util.StringTokenizer),
 * and the escapes stay in the tokens for AbstractUds.decodeValue.
 */
class MyStringTokenizer {
    private String text;
    private char separator;
    private int pos = 0;
    private boolean done = false;

    MyStringTokenizer(String text, char separator) {
        this.text = text;
        this.separator = separator;
    }

    public boolean hasMoreTokens() {
        return !done;
    }

    public String nextToken() {
        if (done) throw new java.util.NoSuchElementException();
        StringBuffer token = new StringBuffer();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == AbstractUds.strParaValueReplaceSymbol && pos < text.length()) {
                token.append(c).append(text.charAt(pos++));
            }
            else if (c == separator) {
                return token.toString();
            }
            else {
                token.append(c);
            }
        }
        done = true;
        return token.toString();
    }
}
