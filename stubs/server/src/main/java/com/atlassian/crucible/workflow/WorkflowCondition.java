package com.atlassian.crucible.workflow;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): a condition that a review's workflow transition must meet.
 */
public interface WorkflowCondition
{
}
