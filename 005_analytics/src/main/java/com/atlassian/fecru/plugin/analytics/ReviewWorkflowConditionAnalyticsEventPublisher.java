/*
 * Listens for review workflow transition validation events and, only while the analytics
 * configuration allows collection, condenses the event's failed conditions into one analytics
 * event that carries the transition action, a combined severity and whether any failed condition
 * comes from outside the bundled set. The listener receives events only after afterPropertiesSet
 * has registered it with the event publisher and stops once destroy unregisters it. Any exception
 * thrown while building or publishing the summary is logged with the review id and does not
 * propagate to the code that published the event.
 */
package com.atlassian.fecru.plugin.analytics;

import com.atlassian.analytics.api.services.AnalyticsConfigService;
import com.atlassian.crucible.event.ReviewWorkflowTransitionValidationEvent;
import com.atlassian.crucible.workflow.ResultSeverity;
import com.atlassian.crucible.workflow.WorkflowConditionValidationResult;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.fecru.plugin.analytics.events.ReviewWorkflowTransitionValidationAnalyticsEvent;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.annotations.VisibleForTesting;

import java.util.List;
import java.util.function.Predicate;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Publishes analytics when validating workflow transitions.
 */
@Named
public class ReviewWorkflowConditionAnalyticsEventPublisher implements InitializingBean, DisposableBean
{
    private static final Logger logger = LoggerFactory.getLogger(ReviewWorkflowConditionAnalyticsEventPublisher.class);

    private final EventPublisher eventPublisher;
    private final AnalyticsConfigService analyticsConfig;
    /**
     * Decides from a condition's fully qualified class name whether it is bundled; whatever it
     * rejects is counted as a custom condition.
     */
    private final Predicate<String> isBundledCondition;

    @Inject
    public ReviewWorkflowConditionAnalyticsEventPublisher
            (@ComponentImport EventPublisher eventPublisher,
             @ComponentImport AnalyticsConfigService analyticsConfig)
    {
        // Production wiring uses the shared bundled-condition predicate, so this publisher and the
        // statistics collector classify conditions the same way.
        this(eventPublisher, analyticsConfig, AnalyticsUtil.IS_BUNDLED_CONDITION);
    }

    /**
     * Lets a caller supply its own bundled-condition predicate in place of the shared one.
     */
    @VisibleForTesting
    ReviewWorkflowConditionAnalyticsEventPublisher
            (final EventPublisher eventPublisher,
             final AnalyticsConfigService analyticsConfig,
             final Predicate<String> isBundledCondition)
    {
        this.eventPublisher = eventPublisher;
        this.analyticsConfig = analyticsConfig;
        this.isBundledCondition = isBundledCondition;
    }

    @EventListener
    public void onReviewWorkflowTransitionValidationEvent (
            final ReviewWorkflowTransitionValidationEvent reviewWorkflowTransitionValidationEvent)
    {
        // When collection is not allowed, the event is ignored entirely and nothing is published
        // or logged.
        if(analyticsConfig.canCollectAnalytics())
        {
            try
            {
                final List<WorkflowConditionValidationResult> failedConditions = reviewWorkflowTransitionValidationEvent.getFailedConditions();
                // The fold keeps ERROR once it appears and otherwise takes the later element, so
                // the result is ERROR if any failure is an error and else the last failure's
                // severity; for example, [WARNING, ERROR, WARNING] gives ERROR. An empty list
                // makes orElseThrow raise IllegalArgumentException, which the catch below logs, so
                // no analytics event is sent.
                final ResultSeverity resultSeverity = failedConditions
                        .stream()
                        .map(r ->  r.getValidationResult().getResultSeverity())
                        .reduce((a, b) -> a == ResultSeverity.ERROR ? ResultSeverity.ERROR : b)
                        .orElseThrow(() -> new IllegalArgumentException("ReviewWorkflowTransitionValidationEvent with empty failedConditions"));

                // True as soon as one failed condition's class name fails the bundled predicate;
                // for example, one custom failure among several bundled ones is enough.
                final boolean hasCustomConditions = failedConditions.stream()
                        .map(c -> c.getWorkflowCondition().getClass().getName())
                        .anyMatch(isBundledCondition.negate());
                final String transitionAction = reviewWorkflowTransitionValidationEvent.getTransitionAction();

                eventPublisher.publish(new ReviewWorkflowTransitionValidationAnalyticsEvent(
                        transitionAction,
                        resultSeverity,
                        hasCustomConditions));
            }
            catch (Exception e)
            {
                logger.error("Failed processing ReviewWorkflowTransitionValidationEvent event for review {}",
                        reviewWorkflowTransitionValidationEvent.getReviewId(),
                        e);
            }
        }
    }

    @PostConstruct
    @Override
    public void afterPropertiesSet() throws Exception
    {
        eventPublisher.register(this);
    }

    @PreDestroy
    @Override
    public void destroy() throws Exception
    {
        eventPublisher.unregister(this);
    }
}
