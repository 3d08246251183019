package com.atlassian.crucible.workflow.api;

import com.atlassian.crucible.spi.PermId;
import com.atlassian.crucible.spi.data.ReviewData;
import com.atlassian.crucible.workflow.WorkflowCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): holds the installed workflow conditions in memory; each applies to every review and transition.
 */
public class WorkflowConditionManager
{
    private final List<WorkflowCondition> conditions = new ArrayList<>();

    public void addCondition(WorkflowCondition condition)
    {
        conditions.add(condition);
    }

    public List<WorkflowCondition> getConditions(PermId<ReviewData> reviewId, String transitionAction)
    {
        return new ArrayList<>(conditions);
    }
}
