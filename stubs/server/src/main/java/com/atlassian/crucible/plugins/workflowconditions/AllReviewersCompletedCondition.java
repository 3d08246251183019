package com.atlassian.crucible.plugins.workflowconditions;

import com.atlassian.crucible.workflow.WorkflowCondition;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): a workflow condition bundled with the server.
 */
public class AllReviewersCompletedCondition implements WorkflowCondition
{
}
