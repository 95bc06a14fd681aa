import javax.microedition.rms.RecordStore;

/**
 * The phone's own top five, best first, kept in a RecordStore. newEntry is the entry to add,
 * "name::score::country::", and addEntry() adds it.
 */
public final class TopScores
{
	String[] names = {"", "", "", "", ""};
	int[] points = new int[5];
	String newEntry;

	TopScores()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore("topscores", true);
			// Records 1 to 5 hold "name::score" in order.
			for (int i = 0; i < store.getNumRecords(); i++)
			{
				String entry = new String(store.getRecord(i + 1));
				int split = entry.lastIndexOf(':');
				names[i] = entry.substring(0, split - 1);
				points[i] = Integer.parseInt(entry.substring(split + 1));
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** Puts newEntry in its place, after any equal score; an entry that places nowhere is dropped. */
	public final void addEntry()
	{
		int nameEnd = newEntry.indexOf("::");
		String name = newEntry.substring(0, nameEnd);
		int score = Integer.parseInt(newEntry.substring(nameEnd + 2, newEntry.indexOf("::", nameEnd + 2)));
		int place = 0;
		while (place < 5 && points[place] >= score)
			place++;
		if (place == 5)
			return;
		for (int i = 4; i > place; i--)
		{
			names[i] = names[i - 1];
			points[i] = points[i - 1];
		}
		names[place] = name;
		points[place] = score;
		try
		{
			RecordStore store = RecordStore.openRecordStore("topscores", true);
			for (int i = 0; i < 5; i++)
			{
				byte[] data = (names[i] + "::" + points[i]).getBytes();
				if (i < store.getNumRecords())
					store.setRecord(i + 1, data, 0, data.length);
				else
					store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
