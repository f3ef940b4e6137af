package customer.emc.network;

/** The same request and parsing as JSONParserG. */
public class JSONParserz extends JSONParserG {
}
