/*
 * Holds a score with its total, rank, title and description as public fields.
 */
package app.report;

public final class ScoreSummary {

	public double score;
	public int total;
	public String description;
	public int rank;
	public String title;
}
