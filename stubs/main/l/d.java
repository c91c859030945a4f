// Stand-in for the Kotlin compiler's class annotation (kotlin.Metadata) under the shrunk name the recovered
// sources carry; it marks a class and holds nothing.
package l;

public @interface d {
}
