package com.atlassian.crucible.workflow;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts).
 */
public class ValidationResult
{
    private final ResultSeverity resultSeverity;

    public ValidationResult(ResultSeverity resultSeverity)
    {
        this.resultSeverity = resultSeverity;
    }

    public ResultSeverity getResultSeverity()
    {
        return resultSeverity;
    }
}
