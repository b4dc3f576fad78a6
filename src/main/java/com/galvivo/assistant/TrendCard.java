package com.galvivo.assistant;

import com.galvivo.model.Goal;

public final class TrendCard extends AssistantItem {

    private AssistantViewModel owner;
    private Goal data;

    @Override
    public final double getWeight() {
        // Higher orderCoeff lowers the weight slightly: a coeff of 500 gives 0.8 - 0.05 = 0.75.
        // Values below 1 count as 1.
        return 0.8D - (double)Math.max(1, data.orderCoeff) / 10000.0D;
    }

    @Override
    public final int getType() {
        return 0x6;
    }

    @Override
    public final boolean isExpandable() {
        return false;
    }

    public final Goal getData() {
        return data;
    }

    public final void setData(Goal goal) {
        this.data = goal;
    }

    @Override
    final Runnable createRefreshTask() {
        return new Runnable() {
          public final void run() {
          }
        };
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrendCard listItem = (TrendCard) o;

        // Two cards are equal only when both the owner and the goal match, with null equal to
        // null.
        if (owner != null ? !owner.equals(listItem.owner) : listItem.owner != null) return false;
        if (data != null) return data.equals(listItem.data);

        return listItem.data == null;
    }

    @Override
    public final int hashCode() {
        int result = (owner != null ? (owner != null ? owner.hashCode() : 0) : 0);
        result = 31 * result + (data != null ? (data != null ? data.hashCode() : 0) : 0);
        return result;
    }

    public TrendCard(Goal data, AssistantViewModel owner, boolean created) {
        this.owner = owner;
        this.data = data;
        // The card starts pinned only when it was not newly created.
        pinned = !created;
    }

    private TrendCard() {

    }
}
