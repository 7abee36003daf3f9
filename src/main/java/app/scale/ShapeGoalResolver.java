/*
 * Maps a body shape and goal pair to an integer plan code, returning -1 for any combination not
 * listed.
 */
package app.scale;

import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;

public class ShapeGoalResolver {

    public static int getPlanCode(UserShape shape, UserGoal goal) {

        // Only the pair of both NONE values gives 0; one NONE with any other value falls through
        // to -1.
        if (shape == UserShape.SHAPE_NONE && goal == UserGoal.GOAL_NONE) {
            return 0;
        }
        if (shape == UserShape.SHAPE_SLIM) {
            if (goal == UserGoal.GOAL_LOSE_FAT || goal == UserGoal.GOAL_STAY_HEALTH || goal == UserGoal.GOAL_GAIN_MUSCLE) {
                return 2;
            }
        } else if (shape == UserShape.SHAPE_NORMAL) {
            if (goal == UserGoal.GOAL_LOSE_FAT || goal == UserGoal.GOAL_STAY_HEALTH || goal == UserGoal.GOAL_GAIN_MUSCLE) {
                return 2;
            }
        } else if (shape == UserShape.SHAPE_STRONG) {
            // The strong shape accepts only the POWER goals: often exercise gives 10, little
            // exercise or often run gives 4, so strong with GOAL_LOSE_FAT gives -1.
            if (goal == UserGoal.POWER_OFTEN_EXERCISE) {
                return 10;
            }
            if (goal == UserGoal.POWER_LITTLE_EXERCISE || goal == UserGoal.POWER_OFTEN_RUN) {
                return 4;
            }
        } else if (shape == UserShape.SHAPE_PLIM) {
            if (goal == UserGoal.GOAL_LOSE_FAT || goal == UserGoal.GOAL_STAY_HEALTH || goal == UserGoal.GOAL_GAIN_MUSCLE) {
                return 2;
            }
        }

        // Also reached for a null shape or goal, since no comparison matches.
        return -1;
    }

    /**
     * True exactly for the pair that getPlanCode maps to 10.
     */
    public static boolean isStrongOftenExercise(UserShape shape, UserGoal goal) {
        return shape == UserShape.SHAPE_STRONG && goal == UserGoal.POWER_OFTEN_EXERCISE;
    }

}
