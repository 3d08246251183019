package com.atlassian.crucible.event;

import com.atlassian.crucible.spi.PermId;
import com.atlassian.crucible.spi.data.ReviewData;
import com.atlassian.crucible.workflow.WorkflowConditionValidationResult;

import java.util.List;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): a review's workflow transition was validated, and these conditions failed.
 */
public class ReviewWorkflowTransitionValidationEvent
{
    private final PermId<ReviewData> reviewId;
    private final String transitionAction;
    private final List<WorkflowConditionValidationResult> failedConditions;

    public ReviewWorkflowTransitionValidationEvent(PermId<ReviewData> reviewId, String transitionAction,
                                                   List<WorkflowConditionValidationResult> failedConditions)
    {
        this.reviewId = reviewId;
        this.transitionAction = transitionAction;
        this.failedConditions = failedConditions;
    }

    public PermId<ReviewData> getReviewId()
    {
        return reviewId;
    }

    public String getTransitionAction()
    {
        return transitionAction;
    }

    public List<WorkflowConditionValidationResult> getFailedConditions()
    {
        return failedConditions;
    }
}
