package com.cymelia.mobileprint;

import com.dradanex.coachmark.CoachMarkController;

/**
 * What the user did on a coach mark: its dim background, its card, its highlighted anchor, and
 * its close, previous and next buttons.
 */
public interface CoachMarkListener {
    void onBackgroundShadowClick(CoachMarkController coachMark);

    void onCloseViewClick(CoachMarkController coachMark);

    void onCoachMarkNextClick(CoachMarkController coachMark);

    void onCoachMarkPreviousClick(CoachMarkController coachMark);

    void onCoachMarkClick(CoachMarkController coachMark);

    void onHighLightedAreaClick(CoachMarkController coachMark);
}
