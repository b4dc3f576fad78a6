/*
 * Keeps one shared instance that reads and writes tasks with their tags. A frozen base query joins
 * each task to its tags and folds their names into one column. getTasksQuery narrows that query by
 * how long ago each task was saved, using the time that saveTask stamps. createTaskWithTags writes
 * a task and then its tag rows between database.i() and database.k().
 */
package com.galvivo.data.squidb.dao;

import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.Tag;
import com.galvivo.data.squidb.models.Task;
import com.yahoo.squidb.sql.Property.StringProperty;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Join;
import com.yahoo.squidb.sql.Order;

public final class TaskDao {

    private GalvivoDatabase database;
    private static TaskDao instance = null;
    /**
     * Builds the single instance on first use; being synchronized, two threads calling at once
     * cannot create two.
     */
    public static synchronized TaskDao getInstance() {
        if (instance == null) {
            instance = new TaskDao();
        }
        return instance;
    }
    private TaskDao() {
        database = GalvivoDatabase.getInstance();
    }

    // Tag names of a task joined by " | "
    public static final StringProperty tagsConcat;
    // Tasks with their tags, one row per task
    private static final Query baseTaskQuery;
    static {
        tagsConcat = StringProperty.fromFunction(com.yahoo.squidb.sql.Function.groupConcat(Tag.NAME, " | "), "tags_concat");
        // The left join keeps tasks with no tags, whose tags_concat is null. Grouping by Task.ID
        // collapses the joined tag rows back to one row per task. Freezing means the where and
        // orderBy in getTasksQuery build on a copy, so this shared query is not changed.
        baseTaskQuery = Query.select(Task.PROPERTIES)
                .selectMore(tagsConcat)
                .from(Task.TABLE)
                .join(new Join[]{Join.left(Tag.TABLE, Task.ID.eq(Tag.TASK_ID))})
                .groupBy(Task.ID)
                .freeze();
    }

    // Tasks with their tags, filtered on the time since they were last saved (300000 ms)
    public final Query getTasksQuery() {
        // Milliseconds since the last save: strftime('%s','now') gives whole seconds, which are
        // scaled by 1000 before LAST_SAVED is subtracted. For example, 1,000,000 s and LAST_SAVED
        // 999,900,000 ms give 100,000, which is under the limit.
        com.yahoo.squidb.sql.Function currentTime = com.yahoo.squidb.sql.Function.subtract(
                com.yahoo.squidb.sql.Function.multiply(1000, com.yahoo.squidb.sql.Function.a("strftime", new Object[]{"%s", "now"})),
                Task.LAST_SAVED);
        com.yahoo.squidb.sql.Criterion maybeAddRunningTask = Task.LAST_SAVED.eq(0)
                .or(currentTime.lt(300000));
        return (maybeAddRunningTask == null ? baseTaskQuery : baseTaskQuery.where(maybeAddRunningTask))
                .orderBy(Order.desc(com.yahoo.squidb.sql.Function.a(Task.START_TIME.neq(0))), Order.asc(Task.START_TIME));
    }

    public final boolean createTaskWithTags(String text, int timerDuration, long start, String allTags) {
        // Splits on commas and drops the spaces around them, so "work , home" gives "work" and
        // "home". A leading comma gives an empty first name, which the loop skips, and a null
        // allTags throws here.
        String[] tags = allTags.split("\\s*,\\s*");
        database.i();
        try {
            Task task = new Task();
            task.a(Task.TEXT, text);
            task.a(Task.TIMER_DURATION, timerDuration);
            task.a(Task.START_TIME, start);
            if (database.a(task)) {
                for (String tagName : tags) {
                    if (tagName != null && !tagName.isEmpty()) {
                        Tag tag = new Tag();
                        tag.a(Tag.NAME, tagName);
                        tag.a(Tag.TASK_ID, task.x());
                        // A false return leaves the try before database.j() is reached, while
                        // database.k() in the finally block still runs.
                        if (!database.a(tag)) return false;
                    }
                }
            } else {
                return false;
            }
            database.j();
        } finally {
            database.k();
        }
        return true;
    }

    public final boolean saveTask(Task task) {
        Long now = System.currentTimeMillis();
        // This is the time that getTasksQuery measures its 300000 ms window against.
        task.a(Task.LAST_SAVED, now);
        return database.a(task);
    }

    public final boolean deleteTask(Task task) {
        return database.a(Task.class, task.x());
    }

}
