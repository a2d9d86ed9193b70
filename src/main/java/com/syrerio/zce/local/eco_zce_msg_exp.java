/*
 * Supplies the State Correlation Engine's error message templates as a Java resource bundle, keyed
 * by string constants. Each public constant's value equals its own name, and the same constant is
 * the first element of one row in the contents table. ListResourceBundle reads that table through
 * getContents to answer lookups by key. Each template starts with a message ID ending in E and may
 * hold numbered {n} placeholders that the caller fills in.
 */
package com.syrerio.zce.local;

import java.util.ListResourceBundle;

public class eco_zce_msg_exp extends ListResourceBundle{

    private static final String COPYRIGHT = "********************************************************************* *   Licensed Materials - Property of Acme Systems *   5698-TEC *   (C) Copyright Acme Systems 2002. All Rights Reserved  *   *   US Government Users Restricted Rights - Use, duplication, or *   disclosure restricted by GSA ADP Schedule Contract with  *   Acme Systems *********************************************************************";

    /**
     * A key constant must keep exactly the same string as the first element of its row in
     * contents_, or a lookup by this constant will not find the template.
     */
    public static final String BAD_URL_RULE_FILE = "BAD_URL_RULE_FILE";
    public static final String MUST_PROVIDE_ENGINE = "MUST_PROVIDE_ENGINE";
    public static final String COULDNT_MAKE = "COULDNT_MAKE";
    public static final String NO_RULE = "NO_RULE";
    public static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";
    /**
     * Its template takes two arguments, the action class then the function. The _2 variant below
     * takes the action then the rule.
     */
    public static final String ACTION_PARSER_INSTANCIATION_EXCEPTION = "ACTION_PARSER_INSTANCIATION_EXCEPTION";
    /**
     * Its template takes three arguments: the action class, the function, and the rejected
     * parameter.
     */
    public static final String ACTION_PARSER_INVALID_PARAMETER = "ACTION_PARSER_INVALID_PARAMETER";
    public static final String COULDNT_INIT_PERSISTENT = "COULDNT_INIT_PERSISTENT";
    public static final String COULDNT_SET_PERSISTENT_LOCATION = "COULDNT_SET_PERSISTENT_LOCATION";
    /**
     * Its template takes four arguments, {0} to {3}, which the text presents as the position
     * followed by the error detail.
     */
    public static final String XMLPARSER_SYNTAX_ERROR = "XMLPARSER_SYNTAX_ERROR";
    public static final String XMLPARSER_GENERAL_ERROR = "XMLPARSER_GENERAL_ERROR";
    public static final String XMLPARSER_INIT_PROBLEM = "XMLPARSER_INIT_PROBLEM";
    /**
     * Its template puts the invalid type in {0} and the four position fields in {1} to {4}, so
     * callers pass the offending value first.
     */
    public static final String INVALID_DEFAULT_TYPE = "INVALID_DEFAULT_TYPE";
    /**
     * Its template uses the same argument order as INVALID_DEFAULT_TYPE: the invalid predicate in
     * {0}, then the four position fields.
     */
    public static final String PREDICATE_PARSER_ERROR = "PREDICATE_PARSER_ERROR";
    public static final String PREDICATE_TOKEN_ERROR = "PREDICATE_TOKEN_ERROR";
    public static final String ACTION_PARSER_INSTANCIATION_EXCEPTION_2 = "ACTION_PARSER_INSTANCIATION_EXCEPTION_2";
    public static final String BAD_RULE_NAME_FOLDER = "BAD_RULE_NAME_FOLDER";
    /**
     * Its template contains a doubled single quote. When the text is formatted with
     * java.text.MessageFormat, that pair prints as one apostrophe, so it must stay doubled.
     */
    public static final String BAD_RULE_NAME_RULE = "BAD_RULE_NAME_RULE";
    public static final String RESTORE_EVENTS_WRITING_FILE = "RESTORE_EVENTS_WRITING_FILE";
    public static final String LABEL_PARSER_ERROR_3 = "LABEL_PARSER_ERROR_3";
    public static final String LABEL_PARSER_ERROR_BAD_TYPE = "LABEL_PARSER_ERROR_BAD_TYPE";
    public static final String LABEL_PARSER_ERROR_BAD_IO_OPERATION = "LABEL_PARSER_ERROR_BAD_IO_OPERATION";
    public static final String SUSPEND_EXCEPTION = "SUSPEND_EXCEPTION";
    /**
     * Its template states the rule total >= 2 * working-file maximum, for example a maximum
     * working file of 10 needs a total of at least 20. {0} is the total and {1} is the
     * working-file maximum.
     */
    public static final String BAD_PERSISTENCE_SIZE = "BAD_PERSISTENCE_SIZE";
    public static final String PERSISTENCE_OP = "PERSISTENCE_OP";
    public static final String NO_PARSER = "NO_PARSER";
    /**
     * Its template takes the value found as {0} and the type as {1}, which is the reverse of the
     * order in which the text shows them.
     */
    public static final String BAD_VARIABLE_TYPE = "BAD_VARIABLE_TYPE";
    public static final String ACTION_PARSER_ERROR = "ACTION_PARSER_ERROR";
    
    /**
     * ListResourceBundle calls this to build its key lookup. It returns the shared static array
     * itself, so callers must not change its rows.
     */
    public Object[][] getContents() {
	return contents_;
    }

    /**
     * Each row is a pair of key and template string.
     */
    private static final Object[][] contents_ = 
        {
            {BAD_URL_RULE_FILE, "ECOZC1001E The State Correlation XML configuration file was not found at {0}."},
            {MUST_PROVIDE_ENGINE, "ECOZC1002E There was an internal error when constructing the State Correlation Engine."},
            {COULDNT_MAKE, "ECOZC1003E There was an internal error when constructing the State Correlation Engine or when reading its configuration."},
            {NO_RULE, "ECOZC1004E There was an internal error when trying to delete or change the following rule: {0}."},
            {NOT_IMPLEMENTED, "ECOZC1005E There was an internal error when evaluating configured rules. The predicate {0} does not exist."},			
            {ACTION_PARSER_INSTANCIATION_EXCEPTION, "ECOZC1006E There was an internal error when State Correlation was initializing an action. The following action class: {0} and function: {1} are invalid."},
            {ACTION_PARSER_INVALID_PARAMETER, "ECOZC1007E There was an internal error when State Correlation was initializing an action. The following action class: {0} and function: {1} will not accept the following parameter: {2}."},
            {COULDNT_INIT_PERSISTENT, "ECOZC1008E There was an error when the State Correlation Engine was constructing its persistent storage file: {0}."},
            {COULDNT_SET_PERSISTENT_LOCATION, "ECOZC1009E There was an error when the State Correlation Engine was constructing its persistent storage file. The following location is invalid: {0}."},
            {XMLPARSER_SYNTAX_ERROR, "ECOZC1010E There was a syntax error when reading the State Correlation XML Configuration at the position {0}: {1}: {2}: {3}."},
            {XMLPARSER_GENERAL_ERROR, "ECOZC1011E There was an internal error when reading the State Correlation XML Configuration file."},
            {XMLPARSER_INIT_PROBLEM, "ECOZC1012E There was an internal error when reading the State Correlation XML Configuration file."},
            {INVALID_DEFAULT_TYPE, "ECOZC1015E There was an error when reading the State Correlation XML Configuration file at the position {1}: {2}: {3}: {4}. The (optional) specified default type is not valid: {0}."},
            {PREDICATE_PARSER_ERROR, "ECOZC1016E There was an error when reading the State Correlation XML Configuration file at the position {1}: {2}: {3}: {4}. The following specified predicate is not valid: {0}."},
            {PREDICATE_TOKEN_ERROR, "ECOZC1017E There was a lexical error when reading a predicate in the State Correlation XML Configuration file. Encountered: {0} in predicate: {1}."},
            {ACTION_PARSER_INSTANCIATION_EXCEPTION_2,"ECOZC1018E There was an internal error when initializing the action {0} in the rule {1}."},
            {BAD_RULE_NAME_FOLDER,"ECOZC1019E There was an internal error when trying to add the following rule: {0}. This rule refers to an existing rules folder: {1}."},
            {BAD_RULE_NAME_RULE,"ECOZC1020E There was an internal error when trying to add the following rule: {0}. This rule''s path refers to an existing rule: {1}."},
	    {RESTORE_EVENTS_WRITING_FILE,"ECOZC1021E There was an internal error when the State Correlation Engine was recovering persisted events after failure. The events not recovered can be found at the following file: {0}."},
            {LABEL_PARSER_ERROR_3,"ECOZC1022E A malformed line was found when reading the declaration part of the State Correlation Labels Configuration file."},
           	{LABEL_PARSER_ERROR_BAD_TYPE,"ECOZC1023E The State Correlation Labels Configuration file contains an unrecognized type: {0}."},
			{LABEL_PARSER_ERROR_BAD_IO_OPERATION,"ECOZC1024E There was an internal error when reading the State Correlation Labels Configuration file: {0}."},
			{SUSPEND_EXCEPTION,"ECOZC1025E There was an internal error causing the State Correlation Engine to go into suspend mode. The event: {0} was NOT processed because of that."},
                        {BAD_PERSISTENCE_SIZE,"ECOZC1026E The total size for persistence ({0}) should be at least 2 times bigger than the maximum size of the working persistence file ({1})"},
                        {PERSISTENCE_OP,"ECOZC1027E Error when processing the event {0} during a persistence operation ({1}"},
                        {NO_PARSER,"ECOZC1028E There was an internal error when constructing the State Correlation Engine, the parser is not initialized"},
			{BAD_VARIABLE_TYPE,"ECOZC1029E Error in Variables declaration: type {1}, found ({0})"},
			{ACTION_PARSER_ERROR,"ECOZC1030E There was an error when State Correlation was initializing an action. The following parameter is not valid: {0}"}
        };
}
