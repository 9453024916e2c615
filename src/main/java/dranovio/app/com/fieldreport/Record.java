package dranovio.app.com.fieldreport;

// One field-service record: the counters that the report sums over a month.
public class Record {
    public int Hours, Books, Brochures, Tracts, Magazines, Visits, Study;
}
