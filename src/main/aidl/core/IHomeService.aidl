package core;

interface IHomeService {
    String getCurrentTheme();
    void applyTheme(String pkg);
    void requestDefaultHome();
}
