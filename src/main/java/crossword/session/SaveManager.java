/*
 * Saves and restores crossword progress as folders under the app's files directory. Each folder
 * holds save.cw (a copy of the puzzle file or the recorded words), solved.cw (the user's answers),
 * words.bin (the serialized slot list) and an empty marker file named after the language. save
 * writes into saveDir, or into a new numbered folder named after the puzzle when saveDir is unset.
 * loadSave reads a folder back, switches language and layout when its marker differs, and hands
 * the file contents to a CrosswordReader work request. Several methods swap saveDir and then
 * restore it, so autosave and orphan cleanup do not redirect the next save.
 */
package crossword.session;

import androidx.work.OneTimeWorkRequest;

import android.content.res.AssetManager;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import app.config.LookupTables;
import app.config.Settings;
import app.alvolia.ui.WorkScheduler;
import progress.ProgressController;
import storage.DirectoryFilter;
import util.SettingsStore;
import util.TextLines;
import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.R;
import jalrotec.alvolia.controller.works.CrosswordReader;
import jalrotec.alvolia.view.ScalableRelativeLayout;

public class SaveManager 
{
    private final Settings viewModel;
    private final SettingsStore settingsStore;
    /**
     * Maps list item ids to save folder paths; loadSave looks the path up here, and the autosave
     * registers itself under a reserved id.
     */
    private final Map pathsById = new HashMap();
    private String assetDir;
    /**
     * Asset name of the current puzzle. Its part before .cw names new save folders, and for the
     * autosave it is the puzzle name given to the progress controller.
     */
    private String fileName = "16.cw";
    private boolean languageChanged=false;
    /**
     * Slot list serialized into words.bin on save; setFileName replaces it with a new empty list
     * shared with the settings.
     */
    private List slots=null;
    /**
     * Folder the next save writes into; null makes save create a new numbered folder. loadSave
     * sets it only after a load went through.
     */
    private File saveDir=null;
    private GameHost host;
    /**
     * Raised at the start of loadSave; this class lowers it only through setLoading.
     */
    private boolean loading=false;

    /**
     * MainActivity implements this, as the constructor assigns one to a GameHost field.
     */
    public interface GameHost
    {
        ProgressController getProgressController();
		MainActivity getActivity();
        void setLocale(Locale locale);
        void startCrossword(boolean preserve);
        void setSingleScript(boolean value);
        void setWideLayout(boolean wide);
        WorkScheduler getEngine();
        boolean isRecordingEnabled();
        void setSavedTime(long time);
        CrosswordReader getCrosswordReader();
        WordProvider getWordProvider();
        ScalableRelativeLayout getBoardLayout();
    }

    /**
     * The settings store is fetched once here; loadSave later uses its localeFor to turn a save's
     * language into a locale.
     */
    public SaveManager(MainActivity host, Settings viewModel)
    {
        this.host=host;
        this.viewModel=viewModel;
        settingsStore =host.getSettingsStore();
    }

    /**
     * A folder counts as complete only when at least three names match save.cw, solved.cw or
     * words.bin by substring. A words.bin that cannot be opened, or that reads as null, excludes
     * the folder. The current game's slots are left as they are.
     */
    private boolean hasCompleteSave(File file)
    {
        if( file.exists() && file.isDirectory())
        {
            File[] files = file.listFiles
            (
                new java.io.FilenameFilter()
                {
                    public synchronized boolean accept(File dir, String name)
                    {
                        File tmp = null;
                        List list;
                        if (name.contains("words.bin"))
                        {
                            try
                            {
                                tmp = new File(dir, name);
                                InputStream inputStream=new FileInputStream(tmp);
                                list=TextLines.readList(inputStream);
                            }
                            catch (FileNotFoundException ignored)
                            {
                                return false;
                            }
                            if (list == null)
                                return false;
                        }
                        return name.contains("save.cw") || name.contains("solved.cw") || name.contains("words.bin");
                    }
                }
            );
            // Three matching names are needed, so a folder where save wrote only save.cw and the
            // marker fails this check.
            return files.length>=3;
        }
        return false;
    }

    /**
     * Points saveDir at an autosave folder that is emptied first, so no stale file survives into
     * the next autosave. Any exception is swallowed.
     */
    private void initSaveDir()
    {
        try
        {
            if(host==null)
                host=MainActivity.getInstance();

            File fileDir = host.getActivity().getFilesDir();
            saveDir = new File(fileDir, "autosave");
            if (saveDir.exists())
                deleteSaveDir(false);
            saveDir.mkdir();
        }
        catch(Exception ignored){}
    }

    /**
     * Writes the autosave; later saves still go to the folder they went to before.
     */
    public void start()
    {
        File loaded = saveDir;
        initSaveDir();
        // Silent, so the autosave shows no message and does not refresh progress.
        save(true);
        saveDir = loaded;
    }

    /**
     * Deletes every folder in the files directory that hasCompleteSave rejects, the autosave
     * folder included.
     */
    public void clearOrphanSaves()
    {
        File fileDir = host.getActivity().getFilesDir();
        File[] folders = fileDir.listFiles(new DirectoryFilter());

        if(folders!=null)
            for (File file : folders)
            {
                if (!hasCompleteSave(file))
                {
                    // deleteSaveDir works only on saveDir, so each folder is swapped in and the
                    // old value put back.
                    File tmp = saveDir;
                    saveDir = file;
                    deleteSaveDir(false);
                    saveDir = tmp;
                }
            }
    }

    /**
     * Removes only the files directly inside saveDir. If any of them cannot be deleted, such as a
     * non-empty subfolder, the folder itself is kept. showToast refreshes progress only when every
     * file went.
     */
    public void deleteSaveDir(boolean showToast)
    {
        if(saveDir!=null)
        {
            File[] files = saveDir.listFiles();
            boolean hasErrors = false;

            if (files != null)
                for (File file : files)
                {
                    if(!file.delete())
                        hasErrors=true;
                }

            if(!hasErrors)
            {
                saveDir.delete();
                if(showToast)
                    host.getProgressController().refresh();
            }
        }
    }

    public String getAssetDir()
    {
        return assetDir;
    }

    /**
     * Returns null for an id never registered; loadSave then fails on new File(null) and falls
     * back to a new crossword.
     */
    public String getPath(Integer id)
    {
        return (String)pathsById.get(id);
    }

    public File getLoadedSave()
    {
        return saveDir;
    }

    public List getSlots()
    {
        return slots;
    }

    public Map getPathsById()
    {
        return pathsById;
    }

    public String getFileName()
    {
        return fileName;
    }

    public boolean isLoading()
    {
        return loading;
    }

    public boolean isLanguageChanged()
    {
        return languageChanged;
    }

    /**
     * path is relative to the files directory; any exception counts as no save.
     */
    public boolean hasSave(String path)
    {
        try
        {
            File fileDir = host.getActivity().getFilesDir();
            return hasCompleteSave(new File(fileDir, path));
        }
        catch(Exception ignored){return false;}
    }

    public void loadAutosave()
    {
        File fileDir = host.getActivity().getFilesDir();
        File saveDir = new File(fileDir, "autosave");

        // reserved id of the autosave slot
        pathsById.put(1439641516,saveDir.toString());

        File loaded = this.saveDir;
        loadSave(1439641516);
        // The next save goes where it went before (a new numbered folder when none), not over
        // autosave.
        this.saveDir=loaded;
    }

	/**
	 * Restores the save registered under lastItemId. It stops pending work, reads the puzzle name
	 * from the folder name and the language from the marker file, and enqueues a CrosswordReader
	 * with both text files and the words.bin path. Any exception, including an unknown id, starts
	 * a new crossword instead and leaves saveDir unchanged.
	 */
	public void loadSave(int lastItemId)
    {
        try
        {
            languageChanged = false;
            loading = true;
            host.setSavedTime(-1);
            host.getEngine().cancelAllWork();
            host.getEngine().cancelWork();

            String path = getPath(lastItemId);
            File save = new File(path);
            File cwCompleted = new File(save, "save.cw");
            File cwOriginal = new File(save, "solved.cw");
            File wordsFile = new File(save, "words.bin");

            String lang = "";
            String name="16";

            File[] langFiles = save.listFiles(new FilenameFilter()
            {
                public synchronized boolean accept(File dir, String name)
                {
                    return name.endsWith("txt");
                }
            });

            // Numbered folders are named puzzle_n, so the part before the first underscore is the
            // puzzle: folder 16_3 gives name 16 and fileName 16.cw. The autosave folder carries no
            // puzzle name and keeps the current fileName.
            if(lastItemId!=1439641516)
            {
                StringTokenizer st = new StringTokenizer(save.getName(), "_");
                name = st.nextToken();
                fileName = name + ".cw";
            }

            // The marker's name minus .txt is the language, so abc.txt gives abc. With no marker,
            // lang stays empty and no language switch happens.
            if (langFiles != null && langFiles.length > 0)
            {
                lang = langFiles[0].getName().replace(".txt","");
                if (!host.getWordProvider().getLanguage().equals(lang))
                {
                    // The six listed codes turn both the wide layout and single script off; every
                    // other language turns them on.
                    boolean useDefaultLayout
                            = !lang.equals("sin")
                            && !lang.equals("jap")
                            && !lang.equals("hin")
                            && !lang.equals("kor")
                            && !lang.equals("ara")
                            && !lang.equals("heb");

                    host.setWideLayout(useDefaultLayout);
                    host.setSingleScript(useDefaultLayout);
                    host.getWordProvider().changeLanguage(lang);

                    host.setLocale(settingsStore.localeFor(lang));

                    host.getEngine().enqueueLanguageSetter();
                    languageChanged = true;
                }
            }

            // For the autosave the name comes from fileName: 16.cw gives 16.
            if(lastItemId==1439641516)
                name=fileName.replace(".cw","");
			
            host.getProgressController().setCurrent(name, lang);

            String assetDir;
            // Languages in the script code table take their puzzles from the cjk asset folder.
            if (LookupTables.containsName(LookupTables.scriptCodes, lang))
                assetDir = "crosswords/cjk";
            else
                assetDir = "crosswords";

            setAssetDir(assetDir);

            // solved.cw, which save fills with the user's answers, goes under cwCompleted.
            // save.cw, the copied puzzle or recorded words, goes under mcwSchema. words.bin is
            // passed by path only.
            androidx.work.Data data = new androidx.work.Data.Builder()
                    .putBoolean("loadCWSchema", false)
                    .putBoolean("hasCwCompleted", true)
                    .putBoolean("hasMcwSchema", true)
                    .putBoolean("fillAfterCompletion", true)
                    .putStringArray("cwCompleted",TextLines.readFile(cwOriginal))
                    .putStringArray("mcwSchema", TextLines.readFile(cwCompleted))
                    .putString("wordsFile",wordsFile.toString())
                    .putString("crosswordsPath",assetDir)
                    .build();

            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CrosswordReader.class)
                    .setInputData(data)
                    .addTag(CrosswordReader.class.toString())
                    .build();

            host.getEngine().enqueueAfterRestore(request);

            // Set last, so a failed load does not redirect later saves to a half-read folder.
            this.saveDir = save;
        }
        catch (Exception ex)
        {
            host.startCrossword(false);
        }
    }
	
    /**
     * Writes the current game into saveDir, or into a new numbered folder when it is unset, and
     * never assigns saveDir itself. It shares its monitor with setSlots. Every exception is
     * swallowed, so a failure can leave only some of the files written.
     */
    public synchronized void save(boolean silent)
    {
        try
        {
            if(host==null)
                host=MainActivity.getInstance();

            File fileDir = host.getActivity().getFilesDir();
            File save;
            String name="1";

            // A path containing null is treated like no folder at all.
            if(saveDir==null
                    || saveDir.toString().contains("null"))
            {
                // Tries puzzle_1 upward and stops at the first free suffix: with 16_1 and 16_2
                // present, 16_1 is checked twice, then 16_2, and 16_3 is created.
                int i=1;
                name = fileName.replace(".cw","")+"_1";
                save = new File(fileDir,name);
                while( save.exists())
                {
                    name = fileName.replace(".cw", "") + "_" + i;
                    save = new File(fileDir, name);
                    i++;
                }
                save.mkdirs();
            }
            else
                save=saveDir;

            File cwCompleted = TextLines.getFile(save,"save.cw");
            File cwOriginal = TextLines.getFile(save,"solved.cw");
            File wordsFile = TextLines.getFile(save, "words.bin");

            // loadSave reads the language from the name of this marker, so an older one goes.
            for (File marker : save.listFiles((dir, markerName) -> markerName.endsWith("txt")))
                marker.delete();
            TextLines.getFile(save, host.getWordProvider().getLanguage()+".txt").createNewFile();

            AssetManager assets = host.getActivity().getAssets();
            // Falls back to the folder loadSave last chose when the settings hold no asset folder.
            String assetDir = viewModel.getAssetDir().getValue();
            if(assetDir==null || assetDir.contains("null"))
                assetDir = this.assetDir;
            new File(assetDir).mkdirs();

            PrintWriter writer=new PrintWriter(cwCompleted);
            // With recording on, save.cw gets the recorded words from the settings; otherwise it
            // is a line by line copy of the asset fileName under assetDir.
            boolean customWords=host.isRecordingEnabled();
            if(customWords)
            {
                String[] wordsArr = viewModel.getWords().getValue();
                if(wordsArr !=null)
                {
                    for( String s : wordsArr)
                        writer.println(s);
                }
                
                writer.close();
            }
            else
            {
                InputStream is = assets.open(assetDir + "/" + fileName);
                InputStreamReader reader = new InputStreamReader(is);
                LineNumberReader read = new LineNumberReader(reader);

                for (String line = read.readLine(); line != null; line = read.readLine())
                    writer.println(line);

                writer.close();
                read.close();
                reader.close();
                is.close();
            }

            // solved.cw and words.bin are written only with a reader or recorded words; without
            // them hasCompleteSave rejects the folder. buildRows or collectAnswers runs just
            // before the user answers are read from the settings.
            if( (host.getCrosswordReader()!=null) || customWords)
            {
                if(customWords)
                    host.getActivity().getChecker().buildRows();
                else
                    host.getCrosswordReader().collectAnswers();

                String answers[] = viewModel.getUserAnswers().getValue();
                PrintWriter solvedWriter=new PrintWriter(cwOriginal);
                if(answers!=null)
                    for( String s : answers)
                        solvedWriter.println(s);
                solvedWriter.close();

                FileOutputStream fos= new FileOutputStream(wordsFile);
                ObjectOutputStream oos= new ObjectOutputStream(fos);
                // The whole list is serialized, so its elements must be Serializable, as WordSlot
                // is.
                oos.writeObject(this.slots);
                oos.close();

                // Only non-silent saves show the message, formatted with the folder name, and
                // refresh the progress controller.
                if(!silent)
                {
                    String msg = host.getActivity().getResources().getString(R.string.s_message_success);
                    String text = java.text.MessageFormat.format(msg, save.getName());
                    Snackbar.make(host.getBoardLayout(), text, Snackbar.LENGTH_LONG).show();

                    host.getProgressController().refresh();
                }
            }
        }
        catch(Exception ignored){}
    }

    public void setAssetDir(String assetDir)
    {
        this.assetDir = assetDir;
    }

    public void setLoading(boolean loading)
    {
        this.loading = loading;
    }

    /**
     * A solved puzzle needs no save: its folder goes from the load list, and a later save starts a
     * new one.
     */
    public void setCompleted(boolean completed)
    {
        if(completed)
        {
            deleteSaveDir(true);
            saveDir=null;
        }
    }

    public void setLoadedSave(File saveDir)
    {
        this.saveDir = saveDir;
    }

    /**
     * Shares the monitor with save, so the list cannot be replaced while save is serializing it.
     */
    public synchronized void setSlots(List slots)
    {
        this.slots = slots;
    }

    public void setLanguageChanged(boolean languageChanged)
    {
        this.languageChanged = languageChanged;
    }

    /**
     * Choosing a puzzle starts a new empty list and hands it to the settings as the slots.
     */
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
        slots = new ArrayList();
        viewModel.setSlots(slots);
    }
}
