package com.syrerio.zce.predicates.zce.parser;

import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.engine.IEngine;
import com.syrerio.zce.predicates.DefaultPredicateBuilder;
import com.syrerio.zce.predicates.ICalculate;
import com.syrerio.zce.predicates.IPredicate;
import com.syrerio.zce.predicates.zce.ArgFactory;

import java.io.ByteArrayInputStream;

/**
 * The Default ZCE Predicate Builder. 
 * <P> 
 * This builder accepts three options (description file, labels
 * and default type) like this:
 *
 * <PRE>
 * (placed inside &lt;PredicateBuilder&gt; tag)
 *    &lt;parameter name="labelsFile"&gt;labelsfile&lt;/parameter&gt;
 *    &lt;parameter name="labels"&gt;labels&lt;/parameter&gt;
 *    &lt;parameter name="defaultType"&gt;type&lt;/parameter&gt;
 * </PRE>
 *
 * Where 'labelsfile' is the path of the sometyping.labels file and
 * 'labels' is the content of this file.
 *
 * See the ZCE Users Guide for the description file format (.labels)
 *
 * @see ArgFactory
 */

public class ZCEPredicateBuilder extends DefaultPredicateBuilder
{
    public static String IBM_Copyright =
         "(C) Copyright International Business Machines Corporation, 2001";

    private final static String className = "com.syrerio.zce.predicate.zce.parser.ZCEPredicateBuilder";

    /**
     * Arguments factory for creating wrapped arguments
     */
    protected ArgFactory factory = new ArgFactory();

    /**
     * Reference to the engine for accessing engine functions
     */
    public static IEngine engine = null;

    /**
     * The grammar instance
     */
    private Grammar grammar = null;

    /**
     * Reusable token manager
     */
    RuleTokenManager token_manager = null;

    // a predicate that was not placed in a file starts at line 1, column 1
    int relativeLi = 1;
    int relativeCol = 1;


    /**
     * Default constructor
     */
    public ZCEPredicateBuilder()
        {}

    /**
     * sets the engine being used
     */
    public void setEngine(IEngine engine)
        {
            // The field is static, so this replaces the engine for every builder instance, not
            // only this one.
            ZCEPredicateBuilder.engine = engine;
        }

    /**
     * Sets absolute position in file of the beginning of
     * the predicate (to be able to calculate correct trigger
     * positions)
     */
    public void setRelativePosition(int li, int col)
        {
            // Both are 1-based; 1 and 1 mean the positions are not shifted.
            this.relativeLi = li;
            this.relativeCol = col;
        }

    /**
     * Converts a predicate string to a predicate object
     *
     * @param predicate predicate string to build the
     * objets from
     *
     * @returns a predicate object
     *
     * @ throws ParserException If some error happens while parsing
     * the predicate
     *
     * @see IPredicate
     * @see ICalculate
     */
    public IPredicate parsePredicate(IRule rule, String predicate)
        throws ParserException
        {

            // Encoded with the platform default charset.
            byte b[] = predicate.getBytes();
            ByteArrayInputStream bs =
                new ByteArrayInputStream(b);

            // The grammar and token manager are made once and reinitialised for each text, so one
            // builder parses one text at a time. The factory, and the labels loaded into it, are
            // kept across texts.
            if (grammar == null)
            {
                grammar = new Grammar(
                    token_manager =
                        new  RuleTokenManager(
                            new SimpleCharStream(bs,1,1))
                        );
                grammar.setFactory(factory);
            } else
            {
                token_manager.ReInit(
                    new SimpleCharStream(bs,1,1));
                grammar.ReInit(token_manager);
            }
            // Set for every text; the factory looks variables up through this rule.
            grammar.setRule(rule);

            ParserNode expression = null;
            try
            {
                expression = grammar.Expression();
            } catch(ParseException e)
            {
                Token token;
                if (e.currentToken != null)
                {
                    // The token after the last one consumed is the one that failed.
                    token = e.currentToken.next;
                } else
                {
                    // Used when no token was consumed.
                    token = grammar.token;
                }
                int line = token.beginLine;
                int col = token.beginColumn;
                int endLine = token.endLine;
                int endColumn = token.endColumn;

                /**
                 * fix the lines
                 */
                int deltaColumn = (line == 1) ? relativeCol - 1 : 0;
                int deltaLine = relativeLi - 1;
                line += deltaLine;
                endLine += deltaLine;
                col += deltaColumn;
                endColumn += deltaColumn;

                throw new ParserException(line, col,
                        endLine, endColumn, "PREDICATE_PARSER_ERROR",
                        new Object[]{predicate.trim(), new Integer(line),
                            new Integer(col), new Integer(endLine), new Integer(endColumn)}, e);

            } catch(TokenMgrError t)
            {
				// Read from the static fields that the TokenMgrError constructor has just filled.
				int line = TokenMgrError.line;
				int col = TokenMgrError.column;
				int endLine = line;
				// The span covers the text found; at end of input it is empty.
				int endColumn = col + 
					(TokenMgrError.encounter.equals("<EOF>") ? 0 : TokenMgrError.encounter.length());

                /**
                 * fix the lines
                 */
                int deltaColumn = (line == 1) ? relativeCol - 1 : 0;
                int deltaLine = relativeLi - 1;
                line += deltaLine;
                endLine += deltaLine;
                col += deltaColumn;
                endColumn += deltaColumn;

				throw new ParserException(line, col, endLine, endColumn,
					"PREDICATE_TOKEN_ERROR",
					new Object[] {TokenMgrError.encounter, predicate.trim(),
					 new Integer(line), new Integer(col), new Integer(endLine), new Integer(endColumn)},
					 null);

            }

            // Throws ClassCastException when the expression's node is not an IPredicate.
            return (IPredicate) expression;
        }

    /**
     * Converts a calculate string to a calculate object
     *
     * @param predicate calculate string to build the
     * objets from
     *
     * @returns a calculate object
     *
     * @ throws ParserException If some error happens while parsing
     * the calculate
     *
     * @see ICalculate
     */
    public ICalculate parseCalculate(IRule rule, String predicate)
        throws ParserException
        {
            // Same steps as parsePredicate, sharing the same grammar, token manager and positions.
            byte b[] = predicate.getBytes();
            ByteArrayInputStream bs =
                new ByteArrayInputStream(b);

            if (grammar == null)
            {
                grammar = new Grammar(
                    token_manager =
                        new  RuleTokenManager(
                            new SimpleCharStream(bs,1,1))
                        );
                grammar.setFactory(factory);
            } else
            {
                token_manager.ReInit(
                    new SimpleCharStream(bs,1,1));
                grammar.ReInit(token_manager);
            }
            grammar.setRule(rule);

            ParserNode expression = null;
            try
            {
                expression = grammar.Expression();
            } catch(ParseException e)
            {
                Token token;
                if (e.currentToken != null)
                {
                    token = e.currentToken.next;
                } else
                {
                    token = grammar.token;
                }
                int line = token.beginLine;
                int col = token.beginColumn;
                int endLine = token.endLine;
                int endColumn = token.endColumn;

                /**
                 * fix the lines
                 */
                int deltaColumn = (line == 1) ? relativeCol - 1 : 0;
                int deltaLine = relativeLi - 1;
                line += deltaLine;
                endLine += deltaLine;
                col += deltaColumn;
                endColumn += deltaColumn;

                throw new ParserException(line, col,
                        endLine, endColumn, "PREDICATE_PARSER_ERROR",
                        new Object[]{predicate.trim(), new Integer(line),
                            new Integer(col), new Integer(endLine), new Integer(endColumn)}, e);

            } catch(TokenMgrError t)
            {
				int line = TokenMgrError.line;
				int col = TokenMgrError.column;
				int endLine = line;
				int endColumn = col + 
					(TokenMgrError.encounter.equals("<EOF>") ? 0 : TokenMgrError.encounter.length());

                /**
                 * fix the lines
                 */
                int deltaColumn = (line == 1) ? relativeCol - 1 : 0;
                int deltaLine = relativeLi - 1;
                line += deltaLine;
                endLine += deltaLine;
                col += deltaColumn;
                endColumn += deltaColumn;

				throw new ParserException(line, col, endLine, endColumn,
					"PREDICATE_TOKEN_ERROR",
					new Object[] {TokenMgrError.encounter, predicate.trim(),
					 new Integer(line), new Integer(col), new Integer(endLine), new Integer(endColumn)},
					 null);

            }

            // Only the cast differs from parsePredicate. A node that is not an ICalculate throws
            // ClassCastException.
            return (ICalculate) expression;
        }

    /**
     * Sets a builder internal parameter
     *
     * @param field name of the parameter. Case sensitive.
     * @param value value to be set to the parameter
     *
     * @throws CorrelatorException if a problem happens while
     * trying to set the parameter
     */
    public void setParameter(String field, Object value)
        throws CorrelatorException
        {
            // Names are case sensitive. An unknown name is ignored without error.
            if (field.equals("labelsFile"))
            {
                /**
                 * load the labels from a file
                 */
                factory.loadLabelsFromFile(value.toString());
            } else
            if (field.equals("labels"))
            {
                /**
                 * load the labels from the parameter (adding the information
                 * to the 'labelsFile') if any
                 */
                factory.loadLabelsFromString(value.toString());
            } else if (field.equals("defaultType"))
            {
                /**
                 * sets the type used for labels that are not declared
                 */
                try
                {
                    factory.setDefaultType(value.toString());
                } catch (Exception e)
                {
                    // The parameter has no position of its own, so the error points at the
                    // position last set with setRelativePosition.
                    int line = relativeLi, endLine = relativeLi;
                    int col = relativeCol, endColumn = relativeCol;

                    throw new CorrelatorException("INVALID_DEFAULT_TYPE",
                            new Object[]{value, new Integer(line), new Integer(col),
                                          new Integer(endLine), new Integer(endColumn)}, e);
                }
            }
        }

    /**
     * Retrieve internal information about the builder.
     *
     * @param field name of the parameter to be retrieved.
     *
     * @throws CorrelatorException if a problem happens while
     * trying to retrieve the information.
     */
    public Object getParameter(String field)
        throws CorrelatorException
        {
            // Any other name gives null.
            if (field.equals("labels"))
            {
                /**
                 * the labels known, in the format of the 'labelsFile'
                 */
                return factory.getLabelFactory().toString();
            }
            return null;
        }
}
