// Stand-in for SquiDB's SquidCursorLoader<T> (com.yahoo.squidb.android): an android.content loader that
// runs a query of a model class in the background.
package com.yahoo.squidb.android;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.yahoo.squidb.data.SquidDatabase;
import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.sql.Query;

public class SquidCursorLoader<T extends TableModel> extends AsyncTaskLoader<SquidCursor<T>> {
    private final SquidDatabase database;
    private final Class<T> modelClass;
    private final Query query;
    private SquidCursor<T> cursor;

    public SquidCursorLoader(Context context, SquidDatabase database, Class<T> modelClass, Query query) {
        super(context);
        this.database = database;
        this.modelClass = modelClass;
        this.query = query;
    }

    @Override
    public SquidCursor<T> loadInBackground() {
        SquidCursor<T> result = database.query(modelClass, query);
        result.getCount();
        return result;
    }

    @Override
    public void deliverResult(SquidCursor<T> data) {
        if (isReset()) {
            if (data != null) data.close();
            return;
        }
        SquidCursor<T> old = cursor;
        cursor = data;
        if (isStarted()) super.deliverResult(data);
        if (old != null && old != data && !old.isClosed()) old.close();
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) deliverResult(cursor);
        if (takeContentChanged() || cursor == null) forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(SquidCursor<T> data) {
        if (data != null && !data.isClosed()) data.close();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) cursor.close();
        cursor = null;
    }
}
