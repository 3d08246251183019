/*
 * Runs the plug-in's analytics against stubbed services on one EventPublisher. main seeds the
 * services, registers the printer, starts the publishers, publishes four server events, then
 * publishes what each statistics builder returns. The stub delivers synchronously in registration
 * order, so the printer, registered first, sees each server event before any publisher does and
 * skips it unless it carries @EventName. Any analytics event a publisher publishes on the same
 * publisher during that delivery is printed before the outer publish returns. The publishers and
 * builders share only the local services created in main.
 */
package com.atlassian.fecru.examples;

import com.atlassian.analytics.api.annotations.EventName;
import com.atlassian.analytics.api.services.AnalyticsConfigService;
import com.atlassian.crucible.event.CommentCreatedEventImpl;
import com.atlassian.crucible.event.CommentResolutionChangedEvent;
import com.atlassian.crucible.event.ReviewStateChangedEvent;
import com.atlassian.crucible.event.ReviewWorkflowTransitionValidationEvent;
import com.atlassian.crucible.plugins.workflowconditions.AllReviewersCompletedCondition;
import com.atlassian.crucible.spi.PermId;
import com.atlassian.crucible.spi.data.CommentData;
import com.atlassian.crucible.spi.data.CommentResolutionData;
import com.atlassian.crucible.spi.data.CommentResolutionStatus;
import com.atlassian.crucible.spi.data.CommentStats;
import com.atlassian.crucible.spi.data.DetailedReviewData;
import com.atlassian.crucible.spi.data.FisheyeReviewItemData;
import com.atlassian.crucible.spi.data.GeneralCommentData;
import com.atlassian.crucible.spi.data.GeneralComments;
import com.atlassian.crucible.spi.data.ReviewData;
import com.atlassian.crucible.spi.data.ReviewItemData.ParticipantStatus;
import com.atlassian.crucible.spi.data.ReviewItemRevisionData;
import com.atlassian.crucible.spi.data.ReviewerData;
import com.atlassian.crucible.spi.data.UserData;
import com.atlassian.crucible.spi.data.VersionedComments;
import com.atlassian.crucible.spi.data.VersionedLineCommentData;
import com.atlassian.crucible.spi.services.ImpersonationService;
import com.atlassian.crucible.spi.services.ReviewService;
import com.atlassian.crucible.workflow.ResultSeverity;
import com.atlassian.crucible.workflow.ValidationResult;
import com.atlassian.crucible.workflow.WorkflowCondition;
import com.atlassian.crucible.workflow.WorkflowConditionValidationResult;
import com.atlassian.crucible.workflow.api.WorkflowConditionManager;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.fecru.plugin.analytics.CommentResolutionAnalyticsEventPublisher;
import com.atlassian.fecru.plugin.analytics.ReviewClosedEventPublisher;
import com.atlassian.fecru.plugin.analytics.ReviewWorkflowConditionAnalyticsEventPublisher;
import com.atlassian.fecru.plugin.analytics.collectors.AnalyticsStatsBuilder;
import com.atlassian.fecru.plugin.analytics.collectors.GlobalPermissionStatsBuilder;
import com.atlassian.fecru.plugin.analytics.collectors.RepositoryStatsBuilder;
import com.atlassian.fecru.plugin.analytics.collectors.ReviewWorkflowConditionStatsBuilder;
import com.atlassian.fecru.plugin.analytics.collectors.SystemDataBuilder;
import com.atlassian.fecru.user.FecruUser;
import com.atlassian.fisheye.spi.admin.data.RepositoryData;
import com.atlassian.fisheye.spi.admin.services.RepositoryAdminService;
import com.atlassian.fisheye.user.permissions.GlobalPermissionManager;
import com.atlassian.fisheye.user.permissions.GlobalPermissionType;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.evbevex.crucible.hibernate.DBControlFactory;
import com.evbevex.crucible.model.Comment;
import com.evbevex.crucible.model.Review;
import com.evbevex.crucible.model.managers.CommentManager;
import com.evbevex.fisheye.user.UserManager;

import java.lang.reflect.Method;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Example of 005_analytics: does the server's part for the plug-in. It creates the plug-in's publishers and
 * statistics builders with the stand-in services of stubs/server holding one small review, registers them, fires
 * the server's events, publishes what each builder builds, and prints every analytics event that is published.
 * <p>
 * The review CR-1 "CR-12: fix the login page" (linked to CR-12, naming CR-15 and FE-3) by alice, moderated by bob,
 * is reviewed by carol (completed, 30 minutes) and dave (15 minutes). Its items: Login.java with revisions of 10
 * and 5 changed lines, completed by carol and alice; login.css with one revision of 20 changed lines, completed by
 * carol and dave. Published comments: 6, of which 2 defects; c1 is resolved, c2 is not, c3 needs no resolution.
 * It was created on 2026-12-01 09:00 and closed on 2026-12-03 17:30 (UTC).
 */
public class AnalyticsPluginExample
{
    /** A workflow condition of another plug-in, not bundled with the server. */
    public static class TwoReviewersCondition implements WorkflowCondition
    {
    }

    /** Prints each analytics event that reaches the publisher, with its values. */
    public static class AnalyticsEventPrinter
    {
        @EventListener
        public void onEvent(Object event) throws Exception
        {
            EventName name = event.getClass().getAnnotation(EventName.class);
            // Anything whose class lacks @EventName returns here without output.
            if (name == null)
            {
                return;
            }
            // A TreeMap sorts keys by name, so output order is stable even though getMethods
            // returns methods in no set order.
            Map<String, Object> values = new TreeMap<>();
            for (Method getter : event.getClass().getMethods())
            {
                String method = getter.getName();
                // Counts zero-argument public get/is methods not declared on Object, which drops
                // getClass. getMethods includes inherited ones, so FecruStatsEventBase's
                // getProperties is found for its subclasses.
                if (getter.getParameterCount() == 0 && getter.getDeclaringClass() != Object.class
                        && (method.startsWith("get") || method.startsWith("is")))
                {
                    Object value = getter.invoke(event);
                    if (value instanceof Map)
                    {
                        // A map-valued getter is flattened: for the global-permissions event,
                        // whichever of feGroups and cruGroups were set appear as keys of their
                        // own, with no properties entry.
                        values.putAll((Map<String, ?>) value);
                    }
                    else
                    {
                        // Drops the prefix and lower-cases the next letter: isModeratorPresent
                        // gives moderatorPresent, getDbType gives dbType.
                        String property = method.substring(method.startsWith("is") ? 2 : 3);
                        values.put(Character.toLowerCase(property.charAt(0)) + property.substring(1), value);
                    }
                }
            }
            System.out.println(name.value() + " " + values);
        }
    }

    public static void main(String[] args) throws Exception
    {
        // the server's services
        EventPublisher eventPublisher = new EventPublisher();
        // Always returns true. It is handed only to the review-closed and workflow-condition
        // publishers, as the comment-resolution publisher takes no config service.
        AnalyticsConfigService analyticsConfig = () -> true;
        ReviewService reviewService = new ReviewService();
        CommentManager commentManager = new CommentManager();
        UserManager userManager = new UserManager();
        GlobalPermissionManager globalPermissionManager = new GlobalPermissionManager();
        RepositoryAdminService repositoryAdminService = new RepositoryAdminService();
        WorkflowConditionManager workflowConditionManager = new WorkflowConditionManager();
        // The run's only database setting; of the builders at the end, only SystemDataBuilder is
        // given it.
        DBControlFactory dbControlFactory = new DBControlFactory("jdbc:postgresql://localhost:5432/fecru");

        // users, one review, its comments and their resolutions
        FecruUser alice = new FecruUser(1, "alice");
        FecruUser bob = new FecruUser(2, "bob");
        FecruUser carol = new FecruUser(3, "carol");
        FecruUser dave = new FecruUser(4, "dave");
        // Grants go by user name, so the string literals below must match these usernames; all
        // four get FISHEYE_USER, only alice and carol CRUCIBLE_USER.
        for (FecruUser user : Arrays.asList(alice, bob, carol, dave))
        {
            userManager.addUser(user);
            globalPermissionManager.grant(GlobalPermissionType.FISHEYE_USER, user.getUsername());
        }
        globalPermissionManager.grant(GlobalPermissionType.CRUCIBLE_USER, "alice");
        globalPermissionManager.grant(GlobalPermissionType.CRUCIBLE_USER, "carol");

        // These same PermId objects are reused in the stored data and in the published events, so
        // an event's id finds what is stored here however PermId compares.
        PermId<ReviewData> reviewId = new PermId<>("CR-1");
        PermId<CommentData> c1 = new PermId<>("CMT:1");
        PermId<CommentData> c2 = new PermId<>("CMT:2");
        PermId<CommentData> c3 = new PermId<>("CMT:3");
        Review review = new Review(alice, bob, Arrays.asList(carol, dave));
        // Only c1 and c2 get a resolution in the review service below; c3 has none.
        commentManager.addComment(c1, new Comment(review, carol, false));
        commentManager.addComment(c2, new Comment(review, dave, true));
        commentManager.addComment(c3, new Comment(review, alice, false));
        reviewService.setCommentResolution(c1, new CommentResolutionData(CommentResolutionStatus.RESOLVED));
        reviewService.setCommentResolution(c2, new CommentResolutionData(CommentResolutionStatus.UNRESOLVED));

        UserData carolData = new UserData("carol");
        UserData daveData = new UserData("dave");
        // Reviewer times are milliseconds: 1800000 and 900000 are 30 and 15 minutes, 2700000 in
        // all. Created and closed are 56.5 hours apart, 203400 seconds. The revisions change 10 +
        // 5 + 20 = 35 lines in 3 revisions over 2 items. The CommentStats sum to 2 + 3 + 1 = 6 and
        // 0 + 1 + 1 = 2. carol is marked true on both items, alice on the first, dave on the
        // second.
        reviewService.addReview(reviewId, new DetailedReviewData(
                new ReviewData("CR-12: fix the login page", "Also touches CR-15 and FE-3", new UserData("bob"),
                        Date.from(Instant.parse("2026-12-01T09:00:00Z")), Date.from(Instant.parse("2026-12-03T17:30:00Z")),
                        Collections.singleton("CR-12")),
                Arrays.asList(new ReviewerData("carol", true, 1800000L), new ReviewerData("dave", false, 900000L)),
                Arrays.asList(
                        new FisheyeReviewItemData(
                                Arrays.asList(new ParticipantStatus(carolData, true), new ParticipantStatus(daveData, false),
                                        new ParticipantStatus(new UserData("alice"), true)),
                                Arrays.asList(new ReviewItemRevisionData(10), new ReviewItemRevisionData(5))),
                        new FisheyeReviewItemData(
                                Arrays.asList(new ParticipantStatus(carolData, true), new ParticipantStatus(daveData, true)),
                                Collections.singletonList(new ReviewItemRevisionData(20)))),
                Arrays.asList(new CommentStats(2, 0), new CommentStats(3, 1), new CommentStats(1, 1)),
                new GeneralComments(Collections.singletonList(new GeneralCommentData(c1))),
                new VersionedComments(Arrays.asList(new VersionedLineCommentData(c2), new VersionedLineCommentData(c3)))));

        // repositories and workflow conditions
        repositoryAdminService.addRepository(new RepositoryData("fecru", "fecru", RepositoryData.Type.GIT, true, true));
        // With the one just above, these make four repositories of four types and differing
        // boolean flags; they reach the output only through RepositoryStatsBuilder at the end.
        repositoryAdminService.addRepository(new RepositoryData("svn", "Subversion", RepositoryData.Type.SUBVERSION, true, false));
        repositoryAdminService.addRepository(new RepositoryData("legacy", "Legacy", RepositoryData.Type.CVS, false, false));
        repositoryAdminService.addRepository(new RepositoryData("depot", "depot", RepositoryData.Type.PERFORCE, true, true));
        // The same two condition objects are registered here and named in the validation results
        // published later.
        AllReviewersCompletedCondition bundled = new AllReviewersCompletedCondition();
        TwoReviewersCondition custom = new TwoReviewersCondition();
        workflowConditionManager.addCondition(bundled);
        workflowConditionManager.addCondition(custom);

        // the plug-in's components, created and started as the server does
        eventPublisher.register(new AnalyticsEventPrinter());
        // Each component gets the same eventPublisher and the services it reads, and
        // afterPropertiesSet is called directly, with no container. The printer registered just
        // before stays first in the stub's delivery order.
        new CommentResolutionAnalyticsEventPublisher(eventPublisher, commentManager, userManager, new TransactionTemplate()).afterPropertiesSet();
        new ReviewClosedEventPublisher(eventPublisher, analyticsConfig, reviewService, new ImpersonationService()).afterPropertiesSet();
        new ReviewWorkflowConditionAnalyticsEventPublisher(eventPublisher, analyticsConfig).afterPropertiesSet();

        // Each header is printed before its event, so analytics lines after it came from that
        // event's synchronous delivery.
        System.out.println("== dave comments on CR-1, raising a defect that needs resolution");
        // c2 is dave's comment, stored above with an UNRESOLVED resolution, the status this event
        // also carries.
        eventPublisher.publish(new CommentCreatedEventImpl(c2, daveData, false, true, CommentResolutionStatus.UNRESOLVED));
        System.out.println("== alice resolves carol's comment");
        // Moves c1 from UNRESOLVED to RESOLVED, the status the review service already holds for
        // c1.
        eventPublisher.publish(new CommentResolutionChangedEvent(c1, new UserData("alice"),
                new CommentResolutionData(CommentResolutionStatus.UNRESOLVED), new CommentResolutionData(CommentResolutionStatus.RESOLVED)));
        System.out.println("== bob closes CR-1");
        // Carries only the review id and new state, so any statistics for CR-1 must come from the
        // services above, where it is stored under this PermId.
        eventPublisher.publish(new ReviewStateChangedEvent(reviewId, ReviewData.State.Closed));
        System.out.println("== a transition of CR-1 fails a bundled condition (a warning) and a custom one (an error)");
        // Two results on the close action: WARNING for the bundled condition, ERROR for the custom
        // one.
        eventPublisher.publish(new ReviewWorkflowTransitionValidationEvent(reviewId, "action:closeReview", Arrays.asList(
                new WorkflowConditionValidationResult(bundled, new ValidationResult(ResultSeverity.WARNING)),
                new WorkflowConditionValidationResult(custom, new ValidationResult(ResultSeverity.ERROR)))));

        System.out.println("== the server's statistics job");
        // The builders are not registered as listeners. Each is asked once for its event, which is
        // then published so the printer shows it like any other.
        for (AnalyticsStatsBuilder builder : Arrays.asList(
                new GlobalPermissionStatsBuilder(globalPermissionManager),
                new RepositoryStatsBuilder(repositoryAdminService),
                new ReviewWorkflowConditionStatsBuilder(workflowConditionManager),
                new SystemDataBuilder(dbControlFactory)))
        {
            // A null result would reach no listener, since the stub's isInstance check is false
            // for null.
            eventPublisher.publish(builder.buildStatisticsEvent());
        }
    }
}
