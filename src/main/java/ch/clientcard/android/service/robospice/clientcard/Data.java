/*
 * Gson model for a full data set: rewards, news, the company, the user profile, a welcome reward
 * integer, the last app version and a last object. It is Parcelable so it can be passed whole
 * between components. The Parcel order is company, rewards, user, news, welcome reward, last app
 * version, last object; the private constructor reads exactly that order, and only CREATOR calls
 * it. Company, the user data and LastObject are written with writeParcelable, which records the
 * class name and carries null through.
 */
package ch.clientcard.android.service.robospice.clientcard;

import android.os.Parcel;
import android.os.Parcelable;

import ch.clientcard.android.service.robospice.result.data.UpdateUserProfileData;
import ch.clientcard.android.utils.ParcerUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Data implements Parcelable{

    @SerializedName("rewards")
    @Expose
    private List<Reward> rewards = new ArrayList<Reward>();
    @SerializedName("news")
    @Expose
    private List<News> news = new ArrayList<News>();
    @SerializedName("company")
    @Expose
    private Company company;
    @SerializedName("user")
    @Expose
    private UpdateUserProfileData user;
    @SerializedName("welcomeReward")
    @Expose
    private Integer welcomeReward;
    @SerializedName("lastAppVersion")
    @Expose
    private String lastAppVersion;

    @Expose
    @SerializedName("lastObject")
    private LastObject lastObject;

    private Data(Parcel in) {
        // readParcelable uses the class loader to resolve the class name that writeParcelable
        // stored, and a null written there reads back as null.
        company = in.readParcelable(Company.class.getClassLoader());
        // readTypedList fills an existing list, so each list is created before its read.
        rewards = new ArrayList<Reward>();
        in.readTypedList(rewards, Reward.CREATOR);
        user = in.readParcelable(UpdateUserProfileData.class.getClassLoader());
        news = new ArrayList<News>();
        in.readTypedList(news, News.CREATOR);
        // This is an unboxed read: a null welcomeReward, written as 0, comes back as 0 rather than
        // null.
        welcomeReward = in.readInt();
        lastAppVersion = in.readString();

        lastObject = in.readParcelable(LastObject.class.getClassLoader());
    }

    public String getLastAppVersion() {
        return lastAppVersion;
    }

    public void setLastAppVersion(String lastAppVersion) {
        this.lastAppVersion = lastAppVersion;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    /**
     *
     * @return
     * The rewards
     */
    public List<Reward> getRewards() {
        return rewards;
    }

    /**
     *
     * @param rewards
     * The rewards
     */
    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
    }

    /**
     *
     * @return
     * The user
     */
    public UpdateUserProfileData getUser() {
        return user;
    }

    /**
     *
     * @param user
     * The user
     */
    public void setUser(UpdateUserProfileData user) {
        this.user = user;
    }

    /**
     *
     * @return
     * The news
     */
    public List<News> getNews() {
        return news;
    }

    /**
     *
     * @param news
     * The news
     */
    public void setNews(List<News> news) {
        this.news = news;
    }

    public LastObject getLastObject() {
        return lastObject;
    }

    public void setLastObject(LastObject lastObject) {
        this.lastObject = lastObject;
    }

    public Integer getWelcomeReward() {
        return welcomeReward;
    }

    public void setWelcomeReward(Integer welcomeReward) {
        this.welcomeReward = welcomeReward;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(company, 0);
        // Null lists are written as empty, so a round trip turns null into an empty list.
        dest.writeTypedList(rewards == null ? new ArrayList<Reward>() : rewards);
        dest.writeParcelable(user, 0);
        dest.writeTypedList(news == null ? new ArrayList<News>() : news);

        // For example, JSON without welcomeReward leaves the field null, and that is written here
        // as 0.
        ParcerUtil.writeToParcelInt(welcomeReward != null ? welcomeReward : 0, dest);

        // writeString accepts null, and readString on the other side returns it as null.
        dest.writeString(lastAppVersion);
        dest.writeParcelable(lastObject, 0);

    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
}
