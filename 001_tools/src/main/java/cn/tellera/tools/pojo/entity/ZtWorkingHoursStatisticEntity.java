/*
 * Holds one task row of working-hours data as a plain mutable bean that the @TableName annotation
 * ties to the zt_task table for MyBatis-Plus. All nineteen fields take part in equals, hashCode
 * and toString. Two instances are equal only when each field matches, and changing any field
 * changes the hash. No field is validated or given a default, so any reference field may be null
 * and id starts at 0.
 */
package cn.tellera.tools.pojo.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDate;

/**
 * MyBatis-Plus uses this string, not the class name, as the table name for its generated
 * statements on this entity, so a renamed table needs only this value changed.
 */
@TableName("zt_task")
public class ZtWorkingHoursStatisticEntity {
    /**
     * Primitive int, so an unset id reads as 0 rather than null, and equals and hashCode use it
     * directly without a null check.
     */
    private int id;
    private String name;
    private String pri;
    private String status;
    /**
     * estimate, consumed and left are boxed Doubles, so each may be null and is compared with
     * Double.equals, where NaN equals NaN but 0.0 does not equal -0.0.
     */
    private Double estimate;
    private Double consumed;
    private Double left;
    /**
     * The percentage is stored as text, so equality is by exact string: "50" and "50.0" are not
     * equal even though they read as the same number.
     */
    private String percent;
    /**
     * The six LocalDate fields hold calendar dates with no time of day or zone, and two of them
     * compare equal only when year, month and day all match.
     */
    private LocalDate deadline;
    private LocalDate openedDate;
    private LocalDate estStarted;
    private LocalDate finishedDate;
    private LocalDate canceledDate;
    private LocalDate closedDate;
    private String userName;
    private String job;
    private String projectName;
    private String versionName;
    private String storyName;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPri() {
        return this.pri;
    }

    public String getStatus() {
        return this.status;
    }

    public Double getEstimate() {
        return this.estimate;
    }

    public Double getConsumed() {
        return this.consumed;
    }

    public Double getLeft() {
        return this.left;
    }

    public String getPercent() {
        return this.percent;
    }

    public LocalDate getDeadline() {
        return this.deadline;
    }

    public LocalDate getOpenedDate() {
        return this.openedDate;
    }

    public LocalDate getEstStarted() {
        return this.estStarted;
    }

    public LocalDate getFinishedDate() {
        return this.finishedDate;
    }

    public LocalDate getCanceledDate() {
        return this.canceledDate;
    }

    public LocalDate getClosedDate() {
        return this.closedDate;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getJob() {
        return this.job;
    }

    public String getProjectName() {
        return this.projectName;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public String getStoryName() {
        return this.storyName;
    }

    /**
     * Setters here return void, unlike the fluent setters of the value objects, so calls on this
     * entity cannot be chained.
     */
    public void setId(final int id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPri(final String pri) {
        this.pri = pri;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setEstimate(final Double estimate) {
        this.estimate = estimate;
    }

    public void setConsumed(final Double consumed) {
        this.consumed = consumed;
    }

    public void setLeft(final Double left) {
        this.left = left;
    }

    public void setPercent(final String percent) {
        this.percent = percent;
    }

    public void setDeadline(final LocalDate deadline) {
        this.deadline = deadline;
    }

    public void setOpenedDate(final LocalDate openedDate) {
        this.openedDate = openedDate;
    }

    public void setEstStarted(final LocalDate estStarted) {
        this.estStarted = estStarted;
    }

    public void setFinishedDate(final LocalDate finishedDate) {
        this.finishedDate = finishedDate;
    }

    public void setCanceledDate(final LocalDate canceledDate) {
        this.canceledDate = canceledDate;
    }

    public void setClosedDate(final LocalDate closedDate) {
        this.closedDate = closedDate;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setJob(final String job) {
        this.job = job;
    }

    public void setProjectName(final String projectName) {
        this.projectName = projectName;
    }

    public void setVersionName(final String versionName) {
        this.versionName = versionName;
    }

    public void setStoryName(final String storyName) {
        this.storyName = storyName;
    }

    /**
     * Compares field by field and returns false at the first mismatch, checking the int id first,
     * then the three Doubles, then strings and dates. A null field is equal only to a null field
     * in the other object.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ZtWorkingHoursStatisticEntity)) {
            return false;
        }
        final ZtWorkingHoursStatisticEntity other = (ZtWorkingHoursStatisticEntity) o;
        // Asks the other object whether it accepts this one, so a subclass that overrides canEqual
        // can refuse to equal a plain instance and equality stays symmetric in both directions.
        if (!other.canEqual(this)) {
            return false;
        }
        if (this.getId() != other.getId()) {
            return false;
        }
        // Each reference field follows the same null-safe pattern: both null counts as a match,
        // one null counts as a mismatch, and otherwise the value's own equals decides.
        final Object this$estimate = this.getEstimate();
        final Object other$estimate = other.getEstimate();
        if (this$estimate == null) {
            if (other$estimate != null) {
                return false;
            }
        } else if (!this$estimate.equals(other$estimate)) {
            return false;
        }
        final Object this$consumed = this.getConsumed();
        final Object other$consumed = other.getConsumed();
        if (this$consumed == null) {
            if (other$consumed != null) {
                return false;
            }
        } else if (!this$consumed.equals(other$consumed)) {
            return false;
        }
        final Object this$left = this.getLeft();
        final Object other$left = other.getLeft();
        if (this$left == null) {
            if (other$left != null) {
                return false;
            }
        } else if (!this$left.equals(other$left)) {
            return false;
        }
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null) {
            if (other$name != null) {
                return false;
            }
        } else if (!this$name.equals(other$name)) {
            return false;
        }
        final Object this$pri = this.getPri();
        final Object other$pri = other.getPri();
        if (this$pri == null) {
            if (other$pri != null) {
                return false;
            }
        } else if (!this$pri.equals(other$pri)) {
            return false;
        }
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null) {
            if (other$status != null) {
                return false;
            }
        } else if (!this$status.equals(other$status)) {
            return false;
        }
        final Object this$percent = this.getPercent();
        final Object other$percent = other.getPercent();
        if (this$percent == null) {
            if (other$percent != null) {
                return false;
            }
        } else if (!this$percent.equals(other$percent)) {
            return false;
        }
        final Object this$deadline = this.getDeadline();
        final Object other$deadline = other.getDeadline();
        if (this$deadline == null) {
            if (other$deadline != null) {
                return false;
            }
        } else if (!this$deadline.equals(other$deadline)) {
            return false;
        }
        final Object this$openedDate = this.getOpenedDate();
        final Object other$openedDate = other.getOpenedDate();
        if (this$openedDate == null) {
            if (other$openedDate != null) {
                return false;
            }
        } else if (!this$openedDate.equals(other$openedDate)) {
            return false;
        }
        final Object this$estStarted = this.getEstStarted();
        final Object other$estStarted = other.getEstStarted();
        if (this$estStarted == null) {
            if (other$estStarted != null) {
                return false;
            }
        } else if (!this$estStarted.equals(other$estStarted)) {
            return false;
        }
        final Object this$finishedDate = this.getFinishedDate();
        final Object other$finishedDate = other.getFinishedDate();
        if (this$finishedDate == null) {
            if (other$finishedDate != null) {
                return false;
            }
        } else if (!this$finishedDate.equals(other$finishedDate)) {
            return false;
        }
        final Object this$canceledDate = this.getCanceledDate();
        final Object other$canceledDate = other.getCanceledDate();
        if (this$canceledDate == null) {
            if (other$canceledDate != null) {
                return false;
            }
        } else if (!this$canceledDate.equals(other$canceledDate)) {
            return false;
        }
        final Object this$closedDate = this.getClosedDate();
        final Object other$closedDate = other.getClosedDate();
        if (this$closedDate == null) {
            if (other$closedDate != null) {
                return false;
            }
        } else if (!this$closedDate.equals(other$closedDate)) {
            return false;
        }
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null) {
            if (other$userName != null) {
                return false;
            }
        } else if (!this$userName.equals(other$userName)) {
            return false;
        }
        final Object this$job = this.getJob();
        final Object other$job = other.getJob();
        if (this$job == null) {
            if (other$job != null) {
                return false;
            }
        } else if (!this$job.equals(other$job)) {
            return false;
        }
        final Object this$projectName = this.getProjectName();
        final Object other$projectName = other.getProjectName();
        if (this$projectName == null) {
            if (other$projectName != null) {
                return false;
            }
        } else if (!this$projectName.equals(other$projectName)) {
            return false;
        }
        final Object this$versionName = this.getVersionName();
        final Object other$versionName = other.getVersionName();
        if (this$versionName == null) {
            if (other$versionName != null) {
                return false;
            }
        } else if (!this$versionName.equals(other$versionName)) {
            return false;
        }
        final Object this$storyName = this.getStoryName();
        final Object other$storyName = other.getStoryName();
        if (this$storyName == null) {
            if (other$storyName != null) {
                return false;
            }
        } else if (!this$storyName.equals(other$storyName)) {
            return false;
        }
        // Reached only when every one of the nineteen fields matched.
        return true;
    }

    /**
     * Returns true for this class and any subclass. A subclass that adds fields should override it
     * so that a parent instance cannot equal it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ZtWorkingHoursStatisticEntity;
    }

    /**
     * Builds the hash with multiplier 59 over the same fields as equals, so equal objects always
     * get equal hashes. A null field adds 43 in place of a value hash.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Worked start: with id 7, result becomes 1 * 59 + 7 = 66 before any other field is mixed
        // in.
        result = result * PRIME + this.getId();
        final Object $estimate = this.getEstimate();
        // Int multiplication may overflow and wrap to a negative value. The wrap is accepted for a
        // hash, and the same field values still give the same result every time.
        result = result * PRIME + (($estimate == null) ? 43 : $estimate.hashCode());
        final Object $consumed = this.getConsumed();
        result = result * PRIME + (($consumed == null) ? 43 : $consumed.hashCode());
        final Object $left = this.getLeft();
        result = result * PRIME + (($left == null) ? 43 : $left.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + (($name == null) ? 43 : $name.hashCode());
        final Object $pri = this.getPri();
        result = result * PRIME + (($pri == null) ? 43 : $pri.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + (($status == null) ? 43 : $status.hashCode());
        final Object $percent = this.getPercent();
        result = result * PRIME + (($percent == null) ? 43 : $percent.hashCode());
        final Object $deadline = this.getDeadline();
        result = result * PRIME + (($deadline == null) ? 43 : $deadline.hashCode());
        final Object $openedDate = this.getOpenedDate();
        result = result * PRIME + (($openedDate == null) ? 43 : $openedDate.hashCode());
        final Object $estStarted = this.getEstStarted();
        result = result * PRIME + (($estStarted == null) ? 43 : $estStarted.hashCode());
        final Object $finishedDate = this.getFinishedDate();
        result = result * PRIME + (($finishedDate == null) ? 43 : $finishedDate.hashCode());
        final Object $canceledDate = this.getCanceledDate();
        result = result * PRIME + (($canceledDate == null) ? 43 : $canceledDate.hashCode());
        final Object $closedDate = this.getClosedDate();
        result = result * PRIME + (($closedDate == null) ? 43 : $closedDate.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + (($userName == null) ? 43 : $userName.hashCode());
        final Object $job = this.getJob();
        result = result * PRIME + (($job == null) ? 43 : $job.hashCode());
        final Object $projectName = this.getProjectName();
        result = result * PRIME + (($projectName == null) ? 43 : $projectName.hashCode());
        final Object $versionName = this.getVersionName();
        result = result * PRIME + (($versionName == null) ? 43 : $versionName.hashCode());
        final Object $storyName = this.getStoryName();
        result = result * PRIME + (($storyName == null) ? 43 : $storyName.hashCode());
        // Every mutable field feeds the hash. Changing any field while the object is in a HashSet,
        // or is a HashMap key, leaves it filed under its old hash, where lookups no longer find
        // it.
        return result;
    }

    /**
     * Concatenates every field in declaration order. Null fields print as the word null, and dates
     * print in ISO year-month-day form.
     */
    public String toString() {
        return "ZtWorkingHoursStatisticEntity(id=" + this.getId() + ", name=" + this.getName() + ", pri=" + this.getPri() + ", status=" + this.getStatus() + ", estimate=" + this.getEstimate() + ", consumed=" + this.getConsumed() + ", left=" + this.getLeft() + ", percent=" + this.getPercent() + ", deadline=" + this.getDeadline() + ", openedDate=" + this.getOpenedDate() + ", estStarted=" + this.getEstStarted() + ", finishedDate=" + this.getFinishedDate() + ", canceledDate=" + this.getCanceledDate() + ", closedDate=" + this.getClosedDate() + ", userName=" + this.getUserName() + ", job=" + this.getJob() + ", projectName=" + this.getProjectName() + ", versionName=" + this.getVersionName() + ", storyName=" + this.getStoryName() + ")";
    }
}
