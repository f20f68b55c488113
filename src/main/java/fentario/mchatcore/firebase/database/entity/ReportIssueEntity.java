/*
 * Keeps only the issue's sort key, a public int that is 0 unless set.
 */
package fentario.mchatcore.firebase.database.entity;

/**
 * A login problem the user can report; shown by ascending order.
 */
public class ReportIssueEntity {
    public int order;
}
