// Stand-in for appcompat's action-mode callback role (a minified internal with no public counterpart
// in the served appcompat): a marker the project's callback wrappers implement; they are called by
// their own names.
package j;

public interface a_2 {
}
