package apna.bazaar.amrut.dairy.beans;

/**
 * A day of the subscription grid: day name, day of month and full date (dd/MM/yyyy).
 */
public class WeekDayBean {
    private String day, dte, date;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDte() {
        return dte;
    }

    public void setDte(String dte) {
        this.dte = dte;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
