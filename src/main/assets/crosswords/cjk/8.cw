             D
             L
             L
          D  L
         DLLLL
          L   
       D  L   
      DLLLL   
       L      
    D  L      
   DLLLL      
    L         
    L         
DLLLL         
