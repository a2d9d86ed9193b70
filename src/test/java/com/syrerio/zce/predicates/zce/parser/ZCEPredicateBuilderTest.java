/*
 * Checks the predicate language end to end. A ZCEPredicateBuilder is given a table of labels and
 * parses predicate or calculate text, and the result is evaluated against the EventList in the
 * events field. setUp rebuilds the builder and a one-event list before each test. Tests that need
 * other events replace the field first, since holds and calculate read it at the moment of the
 * call. Parse failures go through error, which hands back the ParserException so its line and
 * columns can be compared.
 */
package com.syrerio.zce.predicates.zce.parser;

import static com.syrerio.zce.Received.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.zce.ParserException;
import com.syrerio.zce.Variable;
import com.syrerio.zce.engine.Engine;
import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.MatchRule;
import com.syrerio.zce.predicates.ICalculate;
import com.syrerio.zce.predicates.zce.ArgVariable;

import org.junit.Before;
import org.junit.Test;

/**
 * The predicate language as the rule parser uses it: labels declared to
 * the builder, a text parsed for a rule, the result evaluated on events.
 */
public class ZCEPredicateBuilderTest {

    /**
     * Each line after the header declares an event type, a label and its type. origin is declared,
     * but the setUp event gives it no value, and comparisons relies on that absence.
     */
    static final String LABELS = "# event label type\n"
        + "TEC_Error host string\n"
        + "TEC_Error cpu float\n"
        + "TEC_Error count int\n"
        + "TEC_Error up boolean\n"
        + "TEC_Error tags stringset\n"
        + "TEC_Error addr ipaddress\n"
        + "TEC_Error ports intset\n"
        + "TEC_Error nets ipaddressset\n"
        + "TEC_Error origin string\n";

    ZCEPredicateBuilder builder;
    EventList events;

    @Before
    public void setUp() throws Exception {
        builder = new ZCEPredicateBuilder();
        builder.setParameter("labels", LABELS);
        // The single event carries a value, as text, for every declared label except origin. Set
        // values are written in braces, and nets is given as a network with a prefix length.
        events = new EventList(event("TEC_Error", "host", "web01", "cpu", "93.5", "count", "7", "up", "true",
            "tags", "{db, web}", "addr", "10.1.2.3", "ports", "{80, 443}", "nets", "10.0.0.0/8"));
    }

    /**
     * Parses with no rule, so labels may be used but group variables may not, as the error at the
     * end of variable shows.
     */
    boolean holds(String predicate) throws Exception {
        return builder.parsePredicate(null, predicate).evaluate(events);
    }

    ICalculate calculate(String calculate) throws Exception {
        return builder.parseCalculate(null, calculate);
    }

    /**
     * Returns the exception thrown by parsing. If parsing succeeds, fail throws, so the final
     * return is never reached.
     */
    ParserException error(String predicate) throws Exception {
        try {
            builder.parsePredicate(null, predicate);
        } catch (ParserException e) {
            return e;
        }
        fail("parsed: " + predicate);
        return null;
    }

    @Test
    public void labelsOfEachType() throws Exception {
        assertEquals("web01", calculate("&host").getString(events));
        assertEquals(93.5f, calculate("&cpu").getFloat(events), 0f);
        assertEquals(7, calculate("&count").getInt(events));
        assertTrue(holds("&up"));
        assertEquals(2, calculate("&tags").getSet(events).size());
        assertTrue(holds("&addr == 10.1.2.3"));
        assertTrue(holds("isMemberOf(443, &ports)"));
        assertTrue(holds("isMemberOf(10.9.9.9, &nets)"));
    }

    @Test
    public void qualifiedLabelsDefaultTypeAndIndex() throws Exception {
        assertTrue(holds("&TEC_Error.host == \"web01\""));

        // With a default type, a label missing from the table parses as a string, and an event
        // without it makes the equality false. A qualified label naming an undeclared event type
        // still fails, at column 2, the first letter after the ampersand.
        builder.setParameter("defaultType", "string");
        assertFalse(holds("&undeclared == \"x\""));
        assertEquals(2, error("&TEC_Other.host").getStartColumn());

        // With two events, &count[0] reads position 1 and &count[1] reads position 0, so the index
        // counts back from the last event. Index 2 lies past the list, and its comparison with 0
        // is false.
        events = new EventList(2);
        events.setEventAt(event("TEC_Error", "count", "1"), 0);
        events.setEventAt(event("TEC_Error", "count", "2"), 1);
        assertTrue(holds("&count[1] == 1 && &count[0] == 2 && !(&count[2] == 0)"));
    }

    /** The rule reads the variables of its group in the engine */
    MatchRule rule() throws Exception {
        Engine engine = new Engine();
        // The group named group holds limit, a Float of 90.0 made with the same builder, so the
        // predicate parser can type it.
        engine.createRuleGroup("group").setVar(new Variable("limit", "Float", "90.0", builder));
        MatchRule rule = new MatchRule();
        // The ID group.rule ties the rule to the group created above, whose variables it then
        // reads.
        rule.setRuleID("group.rule");
        rule.setEngine(engine);
        return rule;
    }

    @Test
    public void variable() throws Exception {
        MatchRule rule = rule();
        // 93.5 > 90.0, so the predicate holds. A variable parsed alone is an ArgVariable labelled
        // without its dollar sign. Without a rule, the same text is an error starting at column 2,
        // just after the dollar.
        assertTrue(builder.parsePredicate(rule, "&cpu > $limit").evaluate(events));
        assertEquals("limit", ((ArgVariable) builder.parseCalculate(rule, "$limit")).getLabel());
        assertEquals(2, error("$limit > 1").getStartColumn());
    }

    @Test
    public void comparisons() throws Exception {
        // 93.5 > 90 and -1 <= 7. The absent origin makes its equality false rather than a failure.
        assertTrue(holds("&cpu > 90"));
        assertTrue(holds("-1 <= &count"));
        assertTrue(holds("&host != \"web02\""));
        assertFalse(holds("&origin == \"x\""));
    }

    @Test
    public void arithmeticAndLogic() throws Exception {
        // Multiplication binds tighter, so 1 + 6 = 7. Then 7 % 3 = 1, and the negated 93.5 divided
        // by 2 gives -46.75.
        assertEquals(7, calculate("1 + 2 * 3").getInt(events));
        assertEquals(1, calculate("&count % (4 - 1)").getInt(events));
        assertEquals(-46.75f, calculate("-&cpu / 2").getFloat(events), 0f);
        // !true is false, and 7 > 5 && true is true, so the whole expression holds whichever way
        // && and || group.
        assertTrue(holds("!&up || &count > 5 && true"));
    }

    @Test
    public void setsAndMembership() throws Exception {
        assertTrue(holds("isMemberOf(&host, {\"web01\", \"web02\"})"));
        // Integer sets may mix ranges and single values; 7 is matched by the lone member. Set
        // equality ignores order, so {web, db} equals the tags {db, web}.
        assertTrue(holds("isMemberOf(&count, {1-5, 7})"));
        assertTrue(holds("&tags == {\"web\", \"db\"}"));
        assertTrue(holds("isSubsetOf({\"db\"}, &tags)"));
    }

    @Test
    public void ipAddressRanges() throws Exception {
        assertTrue(holds("isMemberOf(&addr, {10.1.2.1-10.1.2.9})"));
        assertFalse(holds("isMemberOf(&addr, {10.1.2.4-10.1.2.9, 192.168.0.0/16})"));
    }

    @Test
    public void functionOfEachFamily() throws Exception {
        // max takes any number of arguments and yields a float: max(93.5, 100, 7.5) is 100.
        assertEquals(100f, calculate("max(&cpu, 100, 7.5)").getFloat(events), 0f);
        assertEquals(1, calculate("numOfEvents()").getInt(events));
        assertTrue(holds("startsWith(toUpperCase(&host), \"WEB\")"));
        assertEquals("Friday", calculate("dayOfWeekString(\"2024/03/15,10:30:00\")").getString(events));
        assertEquals(9, calculate("hourOfDay(\"2024/03/15,10:30:00 GMT+01:00\")").getInt(events));
        // Joining the two tags with one new member gives three.
        assertEquals(3, calculate("join(&tags, {\"x\"})").getSet(events).size());

        events = new EventList(3);
        events.setEventAt(event("TEC_Error", "host", "h1"), 0);
        events.setEventAt(event("TEC_Error", "count", "1"), 1);
        events.setEventAt(event("TEC_Error", "host", "h2"), 2);
        // With three events, the h1 of the first event is among the previous values, while the
        // last event's own h2 is not.
        assertTrue(holds("isMemberOf(\"h1\", previousValues(\"host\")) && !isMemberOf(&host, previousValues(\"host\"))"));
    }

    @Test
    public void syntaxError() throws Exception {
        ParserException e = error("&cpu >\n  > 1");
        assertEquals(2, e.getStartLine());
        assertEquals(3, e.getStartColumn());
    }

    @Test
    public void lexicalError() throws Exception {
        ParserException e = error("&cpu >\n 1 @");
        assertEquals(2, e.getStartLine());
        assertEquals(4, e.getStartColumn());
        assertEquals(5, e.getEndColumn());
    }

    @Test
    public void unknownLabelWrongTypesAndBadConstants() throws Exception {
        ParserException e = error("&up ||\n &nohost");
        assertEquals(2, e.getStartLine());
        assertEquals(3, e.getStartColumn());
        assertEquals(7, error("&host + 1").getStartColumn());
        assertEquals(10, error("&addr == 10.1.2.300").getStartColumn());
    }
}
