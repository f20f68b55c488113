/*
 * Priority-tagged prefetch unit whose natural ordering puts higher priority values first; prefetch
 * does nothing at this level.
 */
package fentario.mchatcore.logic.prefetch;

import androidx.annotation.NonNull;

public class ResPrefetchModel implements Comparable<ResPrefetchModel>{

    public static int PRIORITY_INVITE_RES = 1;
    public static int PRIORITY_GIFT_RES = 2;

    private int priority;
    public ResPrefetchModel(int priority){
        this.priority = priority;
    }

    public void prefetch(){

    }

    /**
     * Example: comparing a priority 1 model with a priority 2 model gives 2 - 1 = 1, so the
     * priority 2 model sorts first.
     */
    @Override
    public int compareTo(@NonNull ResPrefetchModel resPrefetchModel) {
        if (resPrefetchModel != null){
            // we want high to low order, so switch the position
            return resPrefetchModel.priority - priority;
        }
        // A null argument sorts this model before it.
        return -1;
    }
}
