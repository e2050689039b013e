/*
 * Declares an empty type with no fields or methods.
 */
package th.or.quatevio.gnews.model.feed;

public class Feed {}
