import javax.microedition.rms.RecordStore;

/**
 * The phone's own top five, best first, kept in a RecordStore: scores holds the names and
 * responseText the points. backCommand is the entry to add, "name::score::country::", and tick()
 * adds it.
 */
public final class TopScores
{
	String[] scores = {"", "", "", "", ""};
	int[] responseText = new int[5];
	String backCommand;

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
				scores[i] = entry.substring(0, split - 1);
				responseText[i] = Integer.parseInt(entry.substring(split + 1));
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** Puts backCommand in its place, after any equal score; an entry that places nowhere is dropped. */
	public final void tick()
	{
		int nameEnd = backCommand.indexOf("::");
		String name = backCommand.substring(0, nameEnd);
		int score = Integer.parseInt(backCommand.substring(nameEnd + 2, backCommand.indexOf("::", nameEnd + 2)));
		int place = 0;
		while (place < 5 && responseText[place] >= score)
			place++;
		if (place == 5)
			return;
		for (int i = 4; i > place; i--)
		{
			scores[i] = scores[i - 1];
			responseText[i] = responseText[i - 1];
		}
		scores[place] = name;
		responseText[place] = score;
		try
		{
			RecordStore store = RecordStore.openRecordStore("topscores", true);
			for (int i = 0; i < 5; i++)
			{
				byte[] data = (scores[i] + "::" + responseText[i]).getBytes();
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
