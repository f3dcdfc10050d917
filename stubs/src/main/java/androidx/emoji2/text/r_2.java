// Stand-in for an emoji2 internal (the span that draws one emoji in an Editable): emoji2 is not served on
// Maven Central. The tree only looks such spans up in an Editable and deletes the text they cover.
package androidx.emoji2.text;

public class r_2 {
}
