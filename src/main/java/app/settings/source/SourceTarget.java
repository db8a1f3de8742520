/*
 * Base type for targets that an ImageSource binds its preview into.
 */
package app.settings.source;

public abstract class SourceTarget {
}
