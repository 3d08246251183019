package com.atlassian.crucible.workflow;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): a condition and the result of validating it.
 */
public class WorkflowConditionValidationResult
{
    private final WorkflowCondition workflowCondition;
    private final ValidationResult validationResult;

    public WorkflowConditionValidationResult(WorkflowCondition workflowCondition, ValidationResult validationResult)
    {
        this.workflowCondition = workflowCondition;
        this.validationResult = validationResult;
    }

    public WorkflowCondition getWorkflowCondition()
    {
        return workflowCondition;
    }

    public ValidationResult getValidationResult()
    {
        return validationResult;
    }
}
