package com.syrerio.zce.predicates.zce.parser;

/**
 * Lexical error of the grammar (it replaces the one JavaCC generates).
 * Where the last one happened and what was found there are kept in
 * static fields, which ZCEPredicateBuilder reads.
 */
public class TokenMgrError extends Error {

    public static final int LEXICAL_ERROR = 0;
    public static final int INVALID_LEXICAL_STATE = 2;

    /**
     * Line and column of the last lexical error
     */
    public static int line;
    /**
     * Shared by all instances: each new lexical error overwrites them.
     */
    public static int column;

    /**
     * What the last lexical error found: a character that starts no token,
     * or the start of a token that does not end
     */
    public static String encounter;

    public TokenMgrError(String message, int reason) {
        // reason is not kept.
        super(message);
    }

    /**
     * The error of the token manager. errorColumn is the column of curChar,
     * or the one after it when curChar is the last of the input.
     */
    public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn,
            String errorAfter, int curChar, int reason) {
        this(record(EOFSeen, errorLine, errorColumn, errorAfter, curChar), reason);
    }

    private static synchronized String record(boolean EOFSeen, int errorLine, int errorColumn,
            String errorAfter, int curChar) {
        line = errorLine;
        // A token was started but does not end, so the column moves back to its first character.
        // Example: errorColumn 10 and errorAfter "abc" give column 7.
        if (errorAfter.length() > 0) {
            encounter = errorAfter;
            column = errorColumn - errorAfter.length();
        } else {
            encounter = String.valueOf((char) curChar);
            // At end of input errorColumn is one past the last character, so one is taken back.
            column = EOFSeen ? errorColumn - 1 : errorColumn;
        }
        return "Lexical error at line " + line + ", column " + column + ". Encountered: " + encounter;
    }
}
