/*
 * Holds a scale user's profile (id, height, gender string, birthday, athlete type, shape, goal,
 * clothes weight), filled through initFields or a Parcel, and converts it into the BleUser the
 * scale SDK takes. toBleUser maps the gender to 1 or 0 and sets the athlete flag from age plus
 * shape and goal or athleteType. The Parcel form stores the birthday as milliseconds and the enums
 * as ordinals, with -1 for null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dravanex.scale.model.BleUser;
import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;

import app.scale.DateUtils;
import app.scale.ShapeGoalResolver;
import util.log.Logger;

import java.util.Date;

public class ScaleUser implements Parcelable {
    private String userId;

    private int height;

    private String gender;

    private Date birthday;

    private int athleteType;

    /**
     * These defaults apply only to instances made with the package-private constructor; the Parcel
     * constructor and initFields may set null.
     */
    private UserShape shape = UserShape.SHAPE_NONE;

    private UserGoal goal = UserGoal.GOAL_NONE;

    private double clothesWeight;


    /**
     * Package-private, so instances are made inside this package and then filled by initFields.
     */
    ScaleUser() {

    }

    protected ScaleUser(Parcel in) {
        userId = in.readString();
        height = in.readInt();
        gender = in.readString();
        long tmpDate = in.readLong();
        birthday = tmpDate == -1 ? null : new Date(tmpDate);
        athleteType = in.readInt();

        int tmpShape = in.readInt();
        // Enums are restored by ordinal, so reordering the UserShape or UserGoal constants would
        // change what stored parcels decode to.
        shape = tmpShape == -1 ? null : UserShape.values()[tmpShape];
        int tmpGoal = in.readInt();
        goal = tmpGoal != -1 ? UserGoal.values()[tmpGoal] : null;
        clothesWeight = in.readDouble();
    }

    public static final Creator<ScaleUser> CREATOR = new Creator<ScaleUser>() {
        @Override
        public ScaleUser createFromParcel(Parcel in) {
            return new ScaleUser(in);
        }

        @Override
        public ScaleUser[] newArray(int size) {
            return new ScaleUser[size];
        }
    };

    /**
     * Reads from the argument, not from this. It returns null for a null user or for a gender
     * other than exactly "male" or "female", which is case-sensitive. The gender must be non-null,
     * since equals is called on it.
     */
    BleUser toBleUser(@Nullable ScaleUser user) {
        if (user == null) {
            Logger.info("QNUser", "getBleUser--传递的用户为null");
            return null;
        }

        int tmpGender = -1;
        if (user.getGender().equals("male")) {
            tmpGender = 1;
        } else if (user.getGender().equals("female")) {
            tmpGender = 0;
        }
        if (tmpGender == -1) {
            Logger.error("QNUser", "设置的性别异常");
            return null;
        } else {
            BleUser bleUser = new BleUser();
            bleUser.setBirthday(user.getBirthday());
            bleUser.setGender(tmpGender);
            bleUser.setHeight(user.getHeight());
            bleUser.setUserId(user.getUserId());
            bleUser.setClothesWeight(user.getClothesWeight());

            // The athlete flag is 1 only when the age is over 17 and either ShapeGoalResolver
            // reports strong, frequent exercise for the shape and goal or athleteType is 1. For
            // example, age 18 with athleteType 1 gives 1, while age 17 gives 0 whatever the other
            // values are.
            if ((DateUtils.getAgeYears(user.getBirthday()) > 17) && (ShapeGoalResolver.isStrongOftenExercise(user.getShape(), user.getGoal()) || (user.getAthleteType() == 1))) {
                //满足以下两种情况 才认为是运动员
                //1.是强壮经常锻炼的人
                //2.是运动员
                bleUser.setAthleteType(1);
            } else {
                bleUser.setAthleteType(0);
            }
            return bleUser;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sets every field in one call, with no checks, and returns this for chaining.
     */
    ScaleUser initFields(String userId, int height, String gender, Date birthday, int athleteType, UserShape shape, UserGoal goal, double clothesWeight) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthday = birthday;
        this.athleteType = athleteType;
        this.shape = shape;
        this.goal = goal;
        this.clothesWeight = clothesWeight;
        return this;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public Date getBirthday() {
        return birthday;
    }

    public double getClothesWeight() {
        return clothesWeight;
    }

    public String getGender() {
        return gender;
    }

    public UserGoal getGoal() {
        return goal;
    }

    public int getHeight() {
        return height;
    }

    public String getUserId() {
        return userId;
    }

    public UserShape getShape() {
        return shape;
    }

    @Override
    public String toString() {
        return "QNUser{" +
                "userId='" + userId + '\'' +
                ", height=" + height +
                ", gender='" + gender + '\'' +
                ", birthDay=" + birthday +
                ", athleteType=" + athleteType +
                ", userShape=" + shape +
                ", userGoal=" + goal +
                ", clothesWeight=" + clothesWeight +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(height);
        dest.writeString(gender);
        // -1 marks a null birthday, and -1 in place of an ordinal marks a null enum, matching the
        // Parcel constructor's checks.
        dest.writeLong(birthday != null ? birthday.getTime() : -1);
        dest.writeInt(athleteType);
        dest.writeInt(shape == null ? -1 : shape.ordinal());
        dest.writeInt(goal != null ? goal.ordinal() : -1);
        dest.writeDouble(clothesWeight);
    }

}
